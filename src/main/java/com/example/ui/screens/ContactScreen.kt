/*
 * Contact form screen: four text fields whose values live in remembered MutableState holders, plus
 * a success banner, an error line and a send button. On start, the name and email holders are
 * handed to loadContactPrefill so it can fill them. The button validates locally, with the name
 * and email rules relaxed when the repository reports a current user. It then launches
 * submitContact with every holder so that call can write back the submitting flag, the success
 * flag and any error text. ContactField binds one holder to one outlined text field.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.repository.CinelixRepository
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixGreenSubtle
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextDim
import com.example.ui.theme.cinelixTextMuted
import kotlinx.coroutines.launch

@Composable
fun ContactScreen(
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A non-null current user counts as logged in. The value is re-read on each recomposition, so
    // signing in or out while the form is open changes the validation rule on the next tap.
    val currentUser by CinelixRepository.currentUser.collectAsState()
    val isLoggedIn = currentUser != null

    // Plain remember keeps these across recompositions but not across a configuration change or
    // leaving composition, after which the form starts empty.
    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val subject = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    val isSubmitting = remember { mutableStateOf(false) }
    val showSuccessMessage = remember { mutableStateOf(false) }
    // Empty means no error.
    val errorMessage = remember { mutableStateOf("") }

    // Keyed on Unit, so the prefill runs once each time the screen enters composition, never on
    // recomposition.
    LaunchedEffect(Unit) {
        loadContactPrefill(name, email)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 12.dp)
            .testTag("contact_screen"),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Header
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
                    .testTag("contact_back_btn")
            ) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", Modifier.size(18.dp), tint = Color.White)
            }
            Column {
                Text("Contact Us", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
                Text("We usually reply within a day", color = cinelixTextMuted, fontSize = 12.sp)
            }
        }

        // The banner is cleared at the start of every send attempt and is set only through the
        // holder passed to submitContact.
        if (showSuccessMessage.value) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(cinelixGreenSubtle)
                    .padding(12.dp)
                    .testTag("contact_success_banner"),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Icon(Icons.Default.CheckCircle, null, Modifier.size(18.dp), tint = cinelixGreen)
                Text("Message sent! Our support team will get back to you.", color = cinelixGreen, fontSize = 12.sp)
            }
        }
        // An empty string hides the error box. Any other value is shown, whether it comes from
        // validation or from submitContact.
        if (errorMessage.value.isNotEmpty()) {
            Text(
                text = errorMessage.value,
                color = Color(0xFFEF4444),
                fontSize = 12.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0x1AEF4444))
                    .padding(10.dp)
                    .testTag("contact_error_text")
            )
        }

        // Each field reads and writes its own holder. The Message field is multi-line and has a
        // taller minimum height.
        ContactField("Name", name, "Your name", "contact_name_input")
        ContactField("Email", email, "name@email.com", "contact_email_input", keyboardType = KeyboardType.Email)
        ContactField("Subject", subject, "What is this about?", "contact_subject_input")
        ContactField("Message", message, "Write your message", "contact_message_input", singleLine = false)

        Button(
            onClick = {
                showSuccessMessage.value = false
                // Signed-in users may leave name and email to the server; subject and message are
                // always needed.
                errorMessage.value = when {
                    // Only the first failing rule is reported. A logged-out user with a name but
                    // no email gets this message. A logged-in user with blank name and email, a
                    // subject and no message gets "Please enter a message."
                    !isLoggedIn && (name.value.isBlank() || email.value.isBlank()) -> "Please enter your name and email."
                    subject.value.isBlank() -> "Please enter a subject."
                    message.value.isBlank() -> "Please enter a message."
                    else -> ""
                }
                if (errorMessage.value.isEmpty()) {
                    // Set before launching so the button is disabled from the next frame and a
                    // quick second tap cannot start another send. Nothing in this file clears it;
                    // it goes to submitContact with the other holders.
                    isSubmitting.value = true
                    // The coroutine runs in the screen's composition scope and is cancelled if the
                    // screen leaves composition mid-send.
                    scope.launch {
                        submitContact(
                            name, email, subject, message, isSubmitting, isLoggedIn, context,
                            showSuccessMessage, errorMessage
                        )
                    }
                }
            },
            enabled = !isSubmitting.value,
            modifier = Modifier.fillMaxWidth().height(46.dp).testTag("contact_submit_btn"),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black)
        ) {
            // While sending, the spinner replaces the label, and the same flag disables the
            // button.
            if (isSubmitting.value) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.Black, strokeWidth = 2.dp)
            } else {
                Text("Send Message", fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Labelled text field bound to one MutableState: every edit is written straight back to the
 * holder, so the caller always reads the current text from it. Multi-line fields get a 120dp
 * minimum height and single-line ones no minimum. keyboardType only picks the soft keyboard
 * layout.
 */
@Composable
private fun ContactField(
    label: String,
    state: MutableState<String>,
    hint: String,
    testTag: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(label, color = cinelixTextMuted, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        OutlinedTextField(
            value = state.value,
            onValueChange = { state.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = if (singleLine) 0.dp else 120.dp)
                .testTag(testTag),
            placeholder = { Text(hint, color = cinelixTextDim, fontSize = 12.sp) },
            singleLine = singleLine,
            textStyle = TextStyle(fontSize = 14.sp, color = Color.White),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            shape = RoundedCornerShape(10.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedContainerColor = cinelixSurface,
                unfocusedContainerColor = cinelixSurface,
                focusedBorderColor = cinelixGreen,
                unfocusedBorderColor = cinelixBorder,
                cursorColor = cinelixGreen
            )
        )
    }
}
