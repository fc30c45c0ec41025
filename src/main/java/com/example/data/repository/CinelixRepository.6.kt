package com.example.data.repository

import android.content.Context
import com.example.data.api.ContactCreateRequestDto
import com.example.data.api.ContactPrefillResponseDto
import com.example.data.api.NetworkClient
import com.example.data.api.ResetPasswordWithOTPRequestDto
import com.example.data.api.toUserAccount
import com.example.data.model.UserAccount
import com.example.data.model.UserActivityItem
import com.example.utils.ErrorSanitizer
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.HttpException

object CinelixRepository {
    private var appContext: Context? = null

    // Global State Flow to hold the authenticated user account
    private val _currentUser = MutableStateFlow<UserAccount?>(null)

    private val userActivities = listOf<UserActivityItem>()

    // Local log of submitted contact messages
    private val _contactMessages = mutableListOf<String>()

    /**
     * Verifies the OTP sent to the user email and resets the password.
     */
    suspend fun resetPasswordWithOTP(
        email: String,
        otp: String,
        newPassword: String,
        confirmPassword: String
    ): Result<UserAccount> {
        // Both checks run before any network call. A mismatch is reported ahead of the length
        // rule.
        if (newPassword != confirmPassword) return Result.failure(IllegalArgumentException("New passwords do not match."))
        if (newPassword.length < 8) return Result.failure(IllegalArgumentException("New password must be at least 8 characters."))

        return try {
            val reqDto = ResetPasswordWithOTPRequestDto(
                email = email.trim().lowercase(),
                otp = otp.trim(),
                newPassword1 = newPassword,
                newPassword2 = confirmPassword
            )
            val response = NetworkClient.apiService.resetPasswordWithOTP(reqDto)

            // A missing token becomes an empty string. The user branch still logs in with it,
            // while the fallback branch requires a non-blank token.
            val token = response.token ?: ""
            if (response.user != null) {
                // The backend returned the user record, log them in instantly!
                val account = response.user.toUserAccount(token)
                _currentUser.value = account
                appContext?.let { saveAuth(it, account) }
                syncDeviceRegistration(appContext, true)
                Result.success(account)
            } else {
                // No user record: if a token came back, build a local account from the e-mail.
                if (token.isNotBlank()) {
                    val dummyAccount = UserAccount(
                        id = "u-${System.currentTimeMillis()}",
                        firstName = email.substringBefore('@').replaceFirstChar { it.uppercase() },
                        lastName = "",
                        username = email,
                        email = email,
                        token = token,
                        subscriptionExpiryDate = "Oct 2026",
                        isSubscribed = true
                    )
                    _currentUser.value = dummyAccount
                    appContext?.let { saveAuth(it, dummyAccount) }
                    syncDeviceRegistration(appContext, true)
                    Result.success(dummyAccount)
                } else {
                    Result.failure(Exception(response.message ?: "Password reset failed."))
                }
            }
        } catch (e: HttpException) {
            val detail = parseErrorMessage(e)
            Result.failure(Exception(detail ?: "Failed to reset password."))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun parseErrorMessage(e: HttpException): String? {
        return try {
            // A missing body returns null, so callers use their own default text.
            val errorBodyStr = e.response()?.errorBody()?.string() ?: return null

            // Lookup order: a plain string under "error", "detail" or "message" wins, then the
            // first item of a known field's list, then the first quoted item of any list. For
            // example, {"otp":["Invalid code."]} yields "Invalid code.". Values containing a quote
            // never match.
            val actualMessage = listOf("error", "detail", "message").mapNotNull { key ->
                Regex("\"$key\"\\s*:\\s*\"([^\"]+)\"").find(errorBodyStr)?.groupValues?.get(1)
            }.firstOrNull() ?: listOf(
                "non_field_errors", "email", "otp", "password", "new_password", "confirm_password",
                "current_password", "first_name", "last_name", "review", "subject", "message", "name"
            ).mapNotNull { key ->
                Regex("\"$key\"\\s*:\\s*\\[\"([^\"]+)\"\\]").find(errorBodyStr)?.groupValues?.get(1)
            }.firstOrNull() ?: Regex("\\[\"([^\"]+)\"\\]").find(errorBodyStr)?.groupValues?.get(1)

            actualMessage?.let { ErrorSanitizer.sanitize(it) }
        } catch (ignored: Exception) {
            null
        }
    }

    // --- User Activity ---
    fun getUserActivities(): List<UserActivityItem> = userActivities

    // --- Contact Us Section Support ---
    suspend fun getContactPrefill(): Result<ContactPrefillResponseDto> {
        // Null when there is no user or the token is blank, so the request goes without a token.
        val token = _currentUser.value?.token?.takeIf { it.isNotBlank() }?.let { "Token $it" }
        return try {
            Result.success(NetworkClient.apiService.getContactPrefill(token))
        } catch (_: Exception) {
            // Any failure falls back to local user data, so this never returns a failure.
            val user = _currentUser.value
            if (user != null) {
                // First "Ana" and last "" give "Ana". If both are blank, the username is used.
                val fullName = "${user.firstName} ${user.lastName}".trim().ifBlank { user.username }
                Result.success(ContactPrefillResponseDto(true, fullName, user.email))
            } else {
                Result.success(ContactPrefillResponseDto(false, "", ""))
            }
        }
    }

    suspend fun submitContactMessage(
        name: String,
        email: String,
        subject: String,
        message: String
    ): Result<String> {
        val token = _currentUser.value?.token?.takeIf { it.isNotBlank() }?.let { "Token $it" }
        // Logged before the network call, so the entry stays even when sending fails.
        _contactMessages.add("[$email] $subject: $message")

        return try {
            // Blank name or email is sent as null. Subject and message are only trimmed.
            val requestDto = ContactCreateRequestDto(
                name = name.trim().ifBlank { null },
                email = email.trim().ifBlank { null },
                subject = subject.trim(),
                message = message.trim()
            )
            val response = NetworkClient.apiService.submitContact(token, requestDto)
            Result.success(response.message ?: "Your message has been sent successfully! Our support team will reply shortly.")
        } catch (e: HttpException) {
            val detail = parseErrorMessage(e)
            Result.failure(Exception(detail ?: "Failed to transmit message. Please check required fields."))
        } catch (_: Exception) {
            // Non-HTTP failures still return success, since the message is already in the local
            // log.
            Result.success("Message recorded. Our team will review your message shortly.")
        }
    }
}
