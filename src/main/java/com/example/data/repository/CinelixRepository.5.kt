package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.ChangePasswordRequestDto
import com.example.data.api.NetworkClient
import com.example.data.api.ResendActivationOTPRequestDto
import com.example.data.api.ResendActivationOTPResponseDto
import com.example.data.api.SendOTPRequestDto
import com.example.data.api.SendOTPResponseDto
import com.example.data.api.VerifyOTPRequestDto
import com.example.data.model.UserAccount
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.HttpException

/**
 * A single process-wide instance, so the current user is shared by every caller.
 */
object CinelixRepository {
    
    // Application context used to clear stored auth data
    private var appContext: Context? = null
    
    // Current authenticated user, null for guests
    private val _currentUser = MutableStateFlow<UserAccount?>(null)

    /**
     * Resends the activation OTP code to the specified email.
     *
     * @param email The email address to receive the OTP.
     * @return Result containing ResendActivationOTPResponseDto on success, or wrapped exception.
     */
    suspend fun resendActivationOtp(email: String): Result<ResendActivationOTPResponseDto> {
        return try {
            val cleanEmail = email.trim().lowercase()
            val request = ResendActivationOTPRequestDto(email = cleanEmail)
            val response = NetworkClient.apiService.resendActivationOtp(request)
            Result.success(response)
        } catch (e: HttpException) {
            // HTTP errors become a plain Exception carrying the server message, or this fallback
            // when none is parsed; other exceptions pass through unchanged.
            val errorMsg = parseErrorMessage(e) ?: "Failed to resend activation code."
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Logs out the current authenticated user.
     */
    suspend fun logout(): Result<String> {
        // The token is read before the finally block sets the user to null; reading it later would
        // send no header.
        val currentToken = _currentUser.value?.token
        val authHeader = if (!currentToken.isNullOrBlank()) "Token $currentToken" else null
        try {
            NetworkClient.apiService.logout(token = authHeader)
        } catch (e: Exception) {
            Log.w("CinelixAuth", "Remote logout failed or offline: ${e.message}")
        } finally {
            // Local state is cleared even when the remote call throws, so the user always ends up
            // signed out and the method always returns success.
            _currentUser.value = null
            // When appContext was never set, stored auth data is left untouched.
            appContext?.let { clearAuth(it) }
        }
        return Result.success("Logged out successfully.")
    }

    /**
     * Set user as Guest.
     */
    fun setGuestMode() {
        _currentUser.value = null
    }

    /**
     * Change password for the authenticated user.
     *
     * @param currentPassword The user's current password.
     * @param newPassword The user's desired new password.
     * @param confirmPassword The confirmation of new password.
     * @return Result containing success message on success, or wrapped exception.
     */
    suspend fun changePassword(
        currentPassword: String,
        newPassword: String,
        confirmPassword: String
    ): Result<String> {
        // Rule 1: New password and confirm password match
        if (newPassword != confirmPassword) {
            return Result.failure(IllegalArgumentException("New passwords do not match."))
        }

        // Rule 2: New password length >= 8 characters
        if (newPassword.length < 8) {
            // Length counts UTF-16 chars, so "abcdefgh" (8) passes and "abcdefg" (7) fails.
            return Result.failure(IllegalArgumentException("New password must be at least 8 characters."))
        }

        // Rule 3: New password differs from current password
        if (currentPassword == newPassword) {
            return Result.failure(IllegalArgumentException("New password cannot be identical to your current password."))
        }

        val currentToken = _currentUser.value?.token
        // A blank or missing token sends a null header rather than "Token ".
        val authHeader = if (!currentToken.isNullOrBlank()) "Token $currentToken" else null

        return try {
            val request = ChangePasswordRequestDto(
                currentPassword = currentPassword,
                newPassword = newPassword,
                confirmPassword = confirmPassword
            )
            val response = NetworkClient.apiService.changePassword(token = authHeader, request = request)
            // Update user token in state if returned
            if (!response.token.isNullOrBlank()) {
                // For a guest the user is null, so copy is skipped and the state stays null.
                _currentUser.value = _currentUser.value?.copy(token = response.token)
            }
            Result.success(response.message ?: "Password has been successfully changed.")
        } catch (e: HttpException) {
            val errorMsg = parseErrorMessage(e) ?: "Failed to change password."
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Requests a password reset OTP to be sent to the specified email.
     *
     * @param email The email address.
     * @return Result containing SendOTPResponseDto on success.
     */
    suspend fun requestPasswordResetOTP(email: String): Result<SendOTPResponseDto> {
        return try {
            val cleanEmail = email.trim().lowercase()
            val request = SendOTPRequestDto(email = cleanEmail)
            val response = NetworkClient.apiService.requestPasswordResetOTP(request)
            Result.success(response)
        } catch (e: HttpException) {
            val errorMsg = parseErrorMessage(e) ?: "Failed to request password reset OTP."
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Verifies a 6-digit password reset OTP code.
     *
     * @param email The email address.
     * @param otp The 6-digit OTP code.
     * @return Result containing success message on success, or failure.
     */
    suspend fun verifyResetOTP(email: String, otp: String): Result<String> {
        val cleanEmail = email.trim().lowercase()
        val cleanOtp = otp.trim()

        // Only the trimmed length is checked, not that the characters are digits; " 123456 "
        // passes as "123456".
        if (cleanOtp.length != 6) {
            return Result.failure(IllegalArgumentException("Verification code must contain 6 digits."))
        }

        return try {
            val request = VerifyOTPRequestDto(email = cleanEmail, otp = cleanOtp)
            val response = NetworkClient.apiService.verifyResetOTP(request)
            Result.success(response.message ?: "Code verified successfully.")
        } catch (e: HttpException) {
            val errorMsg = parseErrorMessage(e) ?: "Invalid or expired verification code."
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
