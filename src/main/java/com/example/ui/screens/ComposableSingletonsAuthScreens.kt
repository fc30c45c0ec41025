/*
 * Holds ready-made composable lambdas for the sign-in, registration, OTP verification, password
 * reset, password change and dashboard screens: back-arrow icons, text-field placeholder texts and
 * icon-plus-label button rows. Each one is a val of a singleton object, so it is built once on
 * first access and the same lambda instance is handed out every time a screen passes it as a slot.
 * The RowScope-typed lambdas must go into a slot that runs them inside a Row, such as a button's
 * content; the rest fit plain slots like navigation icons or placeholders. Nothing here holds
 * state or depends on call order.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Login
import androidx.compose.material.icons.filled.MarkEmailRead
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.cinelixTextDim

// Shared composable content (icons, placeholders, button rows) for the auth screens.
object `ComposableSingletons$AuthScreensKt` {
    /**
     * The arrow comes from the AutoMirrored set, so it flips in right-to-left layouts, and "Back"
     * is its accessibility description. The same 18 dp size and white tint are repeated in all six
     * back icons, so a visual change must be made in each of them.
     */
    internal val loginBackIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", Modifier.size(18.dp), tint = Color.White)
    }
    /**
     * Runs inside the caller's Row, which lays out the icon, the 6 dp spacer and the text side by
     * side. The icon's null description leaves the text as the only spoken label. Its 14 dp icon
     * and 11 sp text are smaller than the 16 dp and 12 sp used by signInLabel and
     * createAccountLabel.
     */
    internal val activateAccountLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.MarkEmailRead, null, Modifier.size(14.dp))
        Spacer(Modifier.width(6.dp))
        Text("Activate Account with OTP", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
    internal val loginEmailPlaceholder: @Composable () -> Unit = {
        Text("name@email.com", color = cinelixTextDim, fontSize = 12.sp)
    }
    internal val loginPasswordPlaceholder: @Composable () -> Unit = {
        Text("Enter your password", color = cinelixTextDim, fontSize = 12.sp)
    }
    internal val registerBackIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", Modifier.size(18.dp), tint = Color.White)
    }
    /**
     * The first-name and last-name placeholders use 11 sp, while the other text placeholders use
     * 12 sp.
     */
    internal val firstNamePlaceholder: @Composable () -> Unit = {
        Text("First", color = cinelixTextDim, fontSize = 11.sp)
    }
    internal val lastNamePlaceholder: @Composable () -> Unit = {
        Text("Last", color = cinelixTextDim, fontSize = 11.sp)
    }
    internal val registerEmailPlaceholder: @Composable () -> Unit = {
        Text("name@email.com", color = cinelixTextDim, fontSize = 12.sp)
    }
    /**
     * The text only displays the length rule; nothing in this object enforces it.
     */
    internal val registerPasswordPlaceholder: @Composable () -> Unit = {
        Text("At least 8 characters", color = cinelixTextDim, fontSize = 12.sp)
    }
    internal val registerConfirmPlaceholder: @Composable () -> Unit = {
        Text("Repeat password", color = cinelixTextDim, fontSize = 12.sp)
    }
    internal val verifyBackIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", Modifier.size(18.dp), tint = Color.White)
    }
    /**
     * Six zeros at 18 sp with 8 sp letter spacing. forgotOtpPlaceholder repeats these values
     * exactly, so change both together to keep the two OTP fields looking the same.
     */
    internal val verifyOtpPlaceholder: @Composable () -> Unit = {
        Text("000000", color = cinelixTextDim, fontSize = 18.sp, letterSpacing = 8.sp)
    }
    internal val forgotBackIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", Modifier.size(18.dp), tint = Color.White)
    }
    internal val forgotEmailPlaceholder: @Composable () -> Unit = {
        Text("name@email.com", color = cinelixTextDim, fontSize = 12.sp)
    }
    internal val forgotOtpPlaceholder: @Composable () -> Unit = {
        Text("000000", color = cinelixTextDim, fontSize = 18.sp, letterSpacing = 8.sp)
    }
    internal val forgotNewPasswordPlaceholder: @Composable () -> Unit = {
        Text("At least 8 characters", color = cinelixTextDim, fontSize = 12.sp)
    }
    internal val forgotConfirmPlaceholder: @Composable () -> Unit = {
        Text("Repeat new password", color = cinelixTextDim, fontSize = 12.sp)
    }
    internal val changeBackIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", Modifier.size(18.dp), tint = Color.White)
    }
    internal val changeCurrentPlaceholder: @Composable () -> Unit = {
        Text("Enter current password", color = cinelixTextDim, fontSize = 12.sp)
    }
    internal val changeNewPlaceholder: @Composable () -> Unit = {
        Text("Enter new password", color = cinelixTextDim, fontSize = 12.sp)
    }
    internal val changeConfirmPlaceholder: @Composable () -> Unit = {
        Text("Repeat new password", color = cinelixTextDim, fontSize = 12.sp)
    }
    internal val dashboardBackIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", Modifier.size(18.dp), tint = Color.White)
    }
    /**
     * Same icon, spacer and text layout as createAccountLabel below; both need a Row-providing
     * slot such as a button's content.
     */
    internal val signInLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Login, null, Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text("Sign In", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
    internal val createAccountLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.PersonAdd, null, Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text("Create Account", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
