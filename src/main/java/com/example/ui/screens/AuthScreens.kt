/*
 * Builds the account screens: sign in, registration, email activation by code, a three-step
 * password reset, password change, and an account dashboard. Each form keeps its field text, a
 * loading flag and an error message in remembered MutableState holders. A submit tap sets the
 * flag, clears the error and then launches a suspend helper in the screen's coroutine scope,
 * passing those same holders, so the helper reports progress, errors and navigation by writing to
 * them. The shared private composables at the end give every form the same scrolling column,
 * header, fields, error box and submit button, and AuthSubmitButton stays disabled while its
 * loading flag is true. DashboardScreen instead reads the user and the watchlist from
 * CinelixRepository's flows and switches between a guest prompt and a profile view.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.repository.CinelixRepository
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixBorderGreen
import com.example.ui.theme.cinelixCardBg
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixGreenSubtle
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextDim
import com.example.ui.theme.cinelixTextMuted
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Icons, placeholders and fixed button rows come from `ComposableSingletons$AuthScreensKt`, in the
// order each form lists them there.
private val S = `ComposableSingletons$AuthScreensKt`

/**
 * Sign-in form. The activation button appears only after showActivationPrompt becomes true; this
 * screen only ever clears that flag, and it hands the holder to submitLogin.
 */
@Composable
fun LoginScreen(
    onNavigateToDashboard: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToForgotPassword: (String) -> Unit,
    onNavigateToVerifyActivation: (String) -> Unit,
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    // The scope belongs to this composition, so a request that is still running is cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val showActivationPrompt = remember { mutableStateOf(false) }

    AuthColumn("login_screen") {
        AuthHeader("Welcome Back", "Sign in to continue watching", onBackClick, S.loginBackIcon)
        AuthErrorText(errorMessage.value)
        if (showActivationPrompt.value) {
            Button(
                onClick = { onNavigateToVerifyActivation(email.value.trim().lowercase()) },
                modifier = Modifier.fillMaxWidth().testTag("login_activate_btn"),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = cinelixGreenSubtle, contentColor = cinelixGreen),
                content = S.activateAccountLabel
            )
        }
        AuthField("Email", email, S.loginEmailPlaceholder, "login_email_input", keyboardType = KeyboardType.Email)
        AuthField("Password", password, S.loginPasswordPlaceholder, "login_password_input", isPassword = true)
        Text(
            text = "Forgot password?",
            color = cinelixGreen,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier
                .align(Alignment.End)
                .clickable { onNavigateToForgotPassword(email.value.trim()) }
                .testTag("login_forgot_btn")
        )
        AuthSubmitButton("Sign In", isLoading, "login_submit_btn") {
            // Setting isLoading before the launch disables the button on the next recomposition,
            // so a second tap cannot start a second request while this one runs.
            isLoading.value = true
            errorMessage.value = null
            // Hidden again so that a prompt from an earlier try does not stay up while the new
            // attempt runs.
            showActivationPrompt.value = false
            scope.launch {
                // The holders are passed, not their values, so the helper can write the loading,
                // error and prompt state back into this screen.
                submitLogin(email, password, isLoading, context, onNavigateToDashboard, errorMessage, showActivationPrompt)
            }
        }
        AuthFooterLink("Don't have an account?", "Create account", "login_register_btn", onNavigateToRegister)
    }
}

/**
 * Registration form with five fields. All of them, the confirmation included, go unchecked to
 * submitRegistration, which also gets the callback that leads to activation.
 */
@Composable
fun RegisterScreen(
    onNavigateToVerifyActivation: (String) -> Unit,
    onNavigateToLogin: () -> Unit,
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val firstName = remember { mutableStateOf("") }
    val lastName = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }

    AuthColumn("register_screen") {
        AuthHeader("Create Account", "Join CineLix in a few seconds", onBackClick, S.registerBackIcon)
        AuthErrorText(errorMessage.value)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The weight modifier replaces AuthField's default fillMaxWidth, so the two name
            // fields share the row's width equally.
            AuthField("First name", firstName, S.firstNamePlaceholder, "register_first_name_input", Modifier.weight(1f))
            AuthField("Last name", lastName, S.lastNamePlaceholder, "register_last_name_input", Modifier.weight(1f))
        }
        AuthField("Email", email, S.registerEmailPlaceholder, "register_email_input", keyboardType = KeyboardType.Email)
        AuthField("Password", password, S.registerPasswordPlaceholder, "register_password_input", isPassword = true)
        AuthField("Confirm password", confirmPassword, S.registerConfirmPlaceholder, "register_confirm_input", isPassword = true)
        AuthSubmitButton("Create Account", isLoading, "register_submit_btn") {
            // Same order as the other forms: the button is locked and the old error cleared before
            // the request is launched.
            isLoading.value = true
            errorMessage.value = null
            scope.launch {
                submitRegistration(
                    firstName, lastName, email, password, confirmPassword, isLoading, context,
                    onNavigateToVerifyActivation, errorMessage
                )
            }
        }
        AuthFooterLink("Already have an account?", "Sign in", "register_login_btn", onNavigateToLogin)
    }
}

/**
 * Activation by code for targetEmail, with two local countdowns: the code's validity and the wait
 * before another code may be asked for.
 */
@Composable
fun VerifyActivationScreen(
    targetEmail: String,
    onNavigateToDashboard: () -> Unit,
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val otp = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val isResending = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Same timings resendActivationCode sets: 300 s code validity, 30 s before another resend.
    val secondsRemaining = remember { mutableStateOf(300) }
    val resendCooldown = remember { mutableStateOf(30) }

    // Each tick re-keys the effect, so the countdowns stop by themselves at zero.
    LaunchedEffect(secondsRemaining.value) {
        // Once the value reaches 0 the effect does nothing, and since the key no longer changes,
        // the ticking stops. If the value is set above 0 again, the key changes and the ticking
        // starts over.
        if (secondsRemaining.value > 0) {
            delay(1000)
            secondsRemaining.value -= 1
        }
    }
    LaunchedEffect(resendCooldown.value) {
        if (resendCooldown.value > 0) {
            delay(1000)
            resendCooldown.value -= 1
        }
    }

    AuthColumn("verify_activation_screen") {
        AuthHeader("Verify Your Email", "Enter the 6-digit code sent to", onBackClick, S.verifyBackIcon)
        Text(
            text = targetEmail,
            color = cinelixGreen,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.testTag("verify_target_email")
        )
        AuthErrorText(errorMessage.value)
        OtpField(otp, S.verifyOtpPlaceholder, "verify_otp_input")
        Text(
            text = if (secondsRemaining.value > 0) {
                "Code expires in %d:%02d".format(secondsRemaining.value / 60, secondsRemaining.value % 60)
            } else {
                "Code expired. Request a new one."
            },
            color = if (secondsRemaining.value > 0) cinelixTextMuted else Color(0xFFEF4444),
            fontSize = 12.sp,
            modifier = Modifier.testTag("verify_countdown")
        )
        AuthSubmitButton("Verify Account", isLoading, "verify_submit_btn") {
            isLoading.value = true
            errorMessage.value = null
            scope.launch {
                // targetEmail goes to the helper as it was given, with no trimming or lowercasing
                // here.
                submitActivation(targetEmail, otp, isLoading, context, onNavigateToDashboard, errorMessage)
            }
        }
        Text(
            text = when {
                // A resend in progress outranks the cooldown, so the label reads "Sending..." even
                // when the countdown is above 0.
                isResending.value -> "Sending..."
                resendCooldown.value > 0 -> "Resend code in ${resendCooldown.value}s"
                else -> "Resend code"
            },
            color = if (resendCooldown.value > 0 || isResending.value) cinelixTextDim else cinelixGreen,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .clickable(enabled = resendCooldown.value == 0 && !isResending.value) {
                    // Setting isResending first makes the clickable below disabled on the next
                    // recomposition, so a resend cannot be started twice. secondsRemaining and
                    // resendCooldown are passed so the helper can reset them, and a new nonzero
                    // value re-keys the two effects above and starts them ticking again.
                    isResending.value = true
                    errorMessage.value = null
                    scope.launch {
                        resendActivationCode(targetEmail, isResending, context, secondsRemaining, resendCooldown, errorMessage)
                    }
                }
                .testTag("verify_resend_btn")
        )
    }
}

/**
 * Three-step reset wizard in one screen: the email, then the emailed code, then a new password.
 * The step only moves forward through the helpers that are passed the step holder, and it moves
 * back through goBack.
 */
@Composable
fun ForgotPasswordScreen(
    initialEmail: String = "",
    onNavigateToDashboard: () -> Unit,
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Kept in 1..3 by the code here; any value other than 1 or 2 shows the new-password step.
    val step = remember { mutableStateOf(1) }
    // initialEmail only seeds the field on the first composition, because remember has no key; if
    // the argument changes later, the field keeps its value.
    val email = remember { mutableStateOf(initialEmail) }
    val otp = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val successNotice = remember { mutableStateOf<String?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }

    // Back steps through the wizard before leaving it.
    val goBack: () -> Unit = {
        if (step.value > 1) {
            // The code and the password fields keep their text when going back; only the notices
            // are cleared, so messages from a later step do not show on an earlier one.
            step.value -= 1
            errorMessage.value = null
            successNotice.value = null
        } else {
            onBackClick()
        }
    }

    AuthColumn("forgot_password_screen") {
        AuthHeader(
            "Reset Password",
            when (step.value) {
                1 -> "Enter your account email"
                // The subtitle shows the trimmed email, the same text the helpers receive through
                // the holder.
                2 -> "Enter the code sent to ${email.value.trim()}"
                else -> "Choose a new password"
            },
            goBack,
            S.forgotBackIcon
        )
        // Step indicator: one bar per step, green up to the current one.
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            // One bar per step, green up to and including the current one: at step 2, bars 1 and 2
            // are green and bar 3 is grey.
            for (i in 1..3) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(if (i <= step.value) cinelixGreen else cinelixBorder)
                )
            }
        }
        Text(
            text = "Step ${step.value} of 3",
            color = cinelixTextMuted,
            fontSize = 11.sp,
            modifier = Modifier.testTag("forgot_step_label")
        )
        // The success notice shows only while it is non-null; the helpers that move the step on
        // are passed this holder.
        successNotice.value?.let { notice ->
            Text(
                text = notice,
                color = cinelixGreen,
                fontSize = 12.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(cinelixGreenSubtle)
                    .padding(10.dp)
                    .testTag("forgot_success_notice")
            )
        }
        AuthErrorText(errorMessage.value)
        when (step.value) {
            1 -> {
                AuthField("Email", email, S.forgotEmailPlaceholder, "forgot_email_input", keyboardType = KeyboardType.Email)
                AuthSubmitButton("Send Code", isLoading, "forgot_send_btn") {
                    isLoading.value = true
                    errorMessage.value = null
                    scope.launch {
                        // On success this helper is expected to move step to 2, since it receives
                        // the step holder; this screen has no other forward path.
                        requestPasswordResetOtpAndAdvance(email, isLoading, successNotice, step, errorMessage)
                    }
                }
            }
            2 -> {
                OtpField(otp, S.forgotOtpPlaceholder, "forgot_otp_input")
                AuthSubmitButton("Verify Code", isLoading, "forgot_verify_btn") {
                    isLoading.value = true
                    errorMessage.value = null
                    scope.launch {
                        // The email from step 1 and the code are passed together, so the code is
                        // checked for the address the user typed.
                        verifyResetOtpAndAdvance(email, otp, isLoading, successNotice, step, errorMessage)
                    }
                }
                Text(
                    text = "Resend code",
                    color = cinelixGreen,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickable { scope.launch { resendPasswordResetOtpAndNotify(email, context) } }
                        .testTag("forgot_resend_btn")
                )
            }
            else -> {
                // The code entered at step 2 is still held in otp and goes to the reset together
                // with the new password.
                AuthField("New password", newPassword, S.forgotNewPasswordPlaceholder, "forgot_new_password_input", isPassword = true)
                AuthField("Confirm new password", confirmPassword, S.forgotConfirmPlaceholder, "forgot_confirm_input", isPassword = true)
                AuthSubmitButton("Reset Password", isLoading, "forgot_reset_btn") {
                    isLoading.value = true
                    errorMessage.value = null
                    scope.launch {
                        // The dashboard callback is passed, so a successful reset leaves the
                        // wizard from here rather than through a later step.
                        resetPasswordWithOtpAndNotify(
                            email, otp, newPassword, confirmPassword, isLoading, context,
                            onNavigateToDashboard, errorMessage
                        )
                    }
                }
            }
        }
    }
}

/**
 * Form for changing the password of the signed-in user. The current, new and confirm values all go
 * to changePasswordAndNotify, which also gets the home callback.
 */
@Composable
fun ChangePasswordScreen(
    onNavigateToHome: () -> Unit,
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val currentPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }

    AuthColumn("change_password_screen") {
        AuthHeader("Change Password", "Keep your account secure", onBackClick, S.changeBackIcon)
        AuthErrorText(errorMessage.value)
        AuthField("Current password", currentPassword, S.changeCurrentPlaceholder, "change_current_input", isPassword = true)
        AuthField("New password", newPassword, S.changeNewPlaceholder, "change_new_input", isPassword = true)
        AuthField("Confirm new password", confirmPassword, S.changeConfirmPlaceholder, "change_confirm_input", isPassword = true)
        AuthSubmitButton("Update Password", isLoading, "change_submit_btn") {
            isLoading.value = true
            errorMessage.value = null
            scope.launch {
                changePasswordAndNotify(
                    currentPassword, newPassword, confirmPassword, isLoading, context,
                    onNavigateToHome, errorMessage
                )
            }
        }
    }
}

@Composable
fun DashboardScreen(
    onBackClick: () -> Unit,
    onNavigateToUserActivity: () -> Unit,
    onNavigateToSignIn: () -> Unit,
    onNavigateToSignUp: () -> Unit,
    onNavigateToForgotPassword: () -> Unit,
    onNavigateToChangePassword: () -> Unit,
    onNavigateToDeleteAccount: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // collectAsState subscribes to the repository's flows, so this screen recomposes whenever the
    // signed-in user or the watchlist changes.
    val currentUser by CinelixRepository.currentUser.collectAsState()
    val watchlist by CinelixRepository.watchlist.collectAsState()
    val isLoggingOut = remember { mutableStateOf(false) }

    AuthColumn("dashboard_screen") {
        AuthHeader("My Account", "Profile and settings", onBackClick, S.dashboardBackIcon)
        // Copied into a local val because a delegated property cannot be smart-cast to non-null.
        val user = currentUser
        if (user == null) {
            // Guest prompt
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(cinelixCardBg)
                    .border(1.dp, cinelixBorder, RoundedCornerShape(16.dp))
                    .padding(20.dp)
                    .testTag("dashboard_guest"),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Icon(Icons.Default.PersonOutline, null, Modifier.size(44.dp), tint = cinelixTextMuted)
                Text("You are browsing as a guest", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(
                    "Sign in to keep your watchlist, reviews and activity in sync.",
                    color = cinelixTextMuted,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
                // Each guest action only calls its callback; there is no request from this screen.
                Button(
                    onClick = onNavigateToSignIn,
                    modifier = Modifier.fillMaxWidth().testTag("dashboard_sign_in_btn"),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black),
                    content = S.signInLabel
                )
                OutlinedButton(
                    onClick = onNavigateToSignUp,
                    modifier = Modifier.fillMaxWidth().testTag("dashboard_sign_up_btn"),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
                    content = S.createAccountLabel
                )
                Text(
                    text = "Forgot password?",
                    color = cinelixGreen,
                    fontSize = 12.sp,
                    modifier = Modifier.clickable { onNavigateToForgotPassword() }
                )
            }
        } else {
            // Profile card
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(cinelixCardBg)
                    .border(1.dp, cinelixBorderGreen, RoundedCornerShape(16.dp))
                    .padding(16.dp)
                    .testTag("dashboard_profile"),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(cinelixCardDark)
                        .border(1.5.dp, cinelixBorderGreen, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = (user.firstName.take(1) + user.lastName.take(1)).ifBlank { "U" },
                        color = cinelixGreen,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Black
                    )
                }
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(
                            text = "${user.firstName} ${user.lastName}".trim().ifBlank { user.email },
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.testTag("dashboard_user_name")
                        )
                        if (user.isVip) {
                            Text(
                                text = "VIP",
                                color = Color.Black,
                                fontSize = 9.sp,
                                fontWeight = FontWeight.Black,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(cinelixGreen)
                                    .padding(horizontal = 5.dp, vertical = 1.dp)
                            )
                        }
                    }
                    Text(user.email, color = cinelixTextMuted, fontSize = 12.sp)
                    Text("Joined ${user.joinedDate}", color = cinelixTextDim, fontSize = 11.sp)
                }
            }
            // Counts
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Both counts are read during composition. The watchlist size follows the
                // collected flow, while the activities list is fetched by a call made on each
                // recomposition.
                DashboardStat("Watchlist", watchlist.size, Modifier.weight(1f))
                DashboardStat("Activities", CinelixRepository.getUserActivities().size, Modifier.weight(1f))
            }
            DashboardEntry(Icons.Default.History, "My Activity", "dashboard_activity_btn", onClick = onNavigateToUserActivity)
            DashboardEntry(Icons.Default.Key, "Change Password", "dashboard_change_password_btn", onClick = onNavigateToChangePassword)
            DashboardEntry(Icons.Default.LockReset, "Reset Password", "dashboard_forgot_password_btn", onClick = onNavigateToForgotPassword)
            DashboardEntry(
                Icons.AutoMirrored.Filled.ExitToApp,
                if (isLoggingOut.value) "Logging out..." else "Log Out",
                "dashboard_logout_btn"
            ) {
                // Stops a second logout from starting while the first is still running;
                // logoutAndNotify gets the holder so it can reset the flag.
                if (!isLoggingOut.value) {
                    isLoggingOut.value = true
                    // currentUser turns null, so this screen switches to the guest prompt.
                    scope.launch { logoutAndNotify(isLoggingOut, context, onLogout = {}) }
                }
            }
            // A tint other than white colours both the icon and the title in DashboardEntry, so
            // this row is red throughout.
            DashboardEntry(
                Icons.Default.DeleteForever,
                "Delete Account",
                "dashboard_delete_account_btn",
                tint = Color(0xFFEF4444),
                onClick = onNavigateToDeleteAccount
            )
        }
    }
}

// ─── Shared pieces of the auth forms ─────────────────────────────────────────

@Composable
private fun AuthColumn(testTag: String, content: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit) {
    // Padding is applied in the order given: status-bar and keyboard insets come before the
    // scroll, so the scroll area shrinks above the keyboard, and the padding after verticalScroll
    // belongs to the scrolled content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 12.dp)
            .testTag(testTag),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        content = content
    )
}

@Composable
private fun AuthHeader(title: String, subtitle: String, onBackClick: () -> Unit, backIcon: @Composable () -> Unit) {
    // The back button runs onBackClick, which for the reset wizard is goBack, so there it steps
    // back instead of leaving.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(cinelixCardDark)
                .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
                .testTag("auth_back_btn"),
            content = backIcon
        )
        Column {
            Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
            Text(subtitle, color = cinelixTextMuted, fontSize = 12.sp)
        }
    }
    // Adds 4 dp on top of the column's 14 dp spacing, so the header sits a little further from the
    // first field.
    Spacer(Modifier.height(4.dp))
}

/**
 * One labelled single-line field bound to a String holder. The modifier goes on the wrapping
 * column, and isPassword masks the text and forces the password keyboard, overriding keyboardType.
 */
@Composable
private fun AuthField(
    label: String,
    state: MutableState<String>,
    placeholder: @Composable () -> Unit,
    testTag: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(label, color = cinelixTextMuted, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        OutlinedTextField(
            value = state.value,
            onValueChange = { state.value = it },
            modifier = Modifier.fillMaxWidth().testTag(testTag),
            placeholder = placeholder,
            singleLine = true,
            textStyle = TextStyle(fontSize = 14.sp, color = Color.White),
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType),
            shape = RoundedCornerShape(10.dp),
            colors = authFieldColors()
        )
    }
}

@Composable
private fun OtpField(otp: MutableState<String>, placeholder: @Composable () -> Unit, testTag: String) {
    OutlinedTextField(
        value = otp.value,
        onValueChange = { if (it.length <= 6) otp.value = it },
        modifier = Modifier.fillMaxWidth().testTag(testTag),
        placeholder = placeholder,
        singleLine = true,
        textStyle = TextStyle(fontSize = 18.sp, letterSpacing = 8.sp, color = Color.White),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        shape = RoundedCornerShape(10.dp),
        colors = authFieldColors()
    )
}

/**
 * Shared by AuthField and OtpField, so both kinds of input look the same whether focused or not.
 */
@Composable
private fun authFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedContainerColor = cinelixSurface,
    unfocusedContainerColor = cinelixSurface,
    focusedBorderColor = cinelixGreen,
    unfocusedBorderColor = cinelixBorder,
    cursorColor = cinelixGreen
)

@Composable
private fun AuthErrorText(message: String?) {
    // A null message draws nothing at all, so the form keeps no blank gap for the error box.
    if (message != null) {
        Text(
            text = message,
            color = Color(0xFFEF4444),
            fontSize = 12.sp,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0x1AEF4444))
                .padding(10.dp)
                .testTag("auth_error_text")
        )
    }
}

@Composable
private fun AuthSubmitButton(text: String, isLoading: MutableState<Boolean>, testTag: String, onClick: () -> Unit) {
    // Disabled while isLoading is true. The spinner then takes the label's place, and because the
    // holder is read here, the button follows the helper's writes.
    Button(
        onClick = onClick,
        enabled = !isLoading.value,
        modifier = Modifier.fillMaxWidth().height(46.dp).testTag(testTag),
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black)
    ) {
        if (isLoading.value) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.Black, strokeWidth = 2.dp)
        } else {
            Text(text, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun AuthFooterLink(prompt: String, action: String, testTag: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The trailing space in the prompt separates it from the link text.
        Text("$prompt ", color = cinelixTextMuted, fontSize = 12.sp)
        Text(
            text = action,
            color = cinelixGreen,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.clickable { onClick() }.testTag(testTag)
        )
    }
}

/**
 * Value above label. The caller supplies the width modifier, such as weight, and padding is added
 * inside the border.
 */
@Composable
private fun DashboardStat(label: String, count: Int, modifier: Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixSurface)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(count.toString(), color = cinelixGreen, fontSize = 18.sp, fontWeight = FontWeight.Black)
        Text(label, color = cinelixTextMuted, fontSize = 11.sp)
    }
}

/**
 * Clickable account row. The default white tint shows the title in white with a green icon; any
 * other tint is used for both, and the trailing arrow is always dim.
 */
@Composable
private fun DashboardEntry(
    icon: ImageVector,
    title: String,
    testTag: String,
    tint: Color = Color.White,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixSurface)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(horizontal = 14.dp, vertical = 13.dp)
            .testTag(testTag),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Icon(icon, null, Modifier.size(18.dp), tint = if (tint == Color.White) cinelixGreen else tint)
        Text(title, color = tint, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(18.dp), tint = cinelixTextDim)
    }
}
