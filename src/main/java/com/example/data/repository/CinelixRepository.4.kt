package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.LoginRequestDto
import com.example.data.api.NetworkClient
import com.example.data.api.RegisterRequestDto
import com.example.data.api.RegisterResponseDto
import com.example.data.api.VerifyActivationOTPRequestDto
import com.example.data.api.toUserAccount
import com.example.data.model.UserAccount
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.HttpException

/**
 * A single process-wide holder, so every caller shares one current session.
 */
object CinelixRepository {
    private var appContext: Context? = null

    private val _currentUser = MutableStateFlow<UserAccount?>(null)

    fun saveAuth(context: Context, account: UserAccount) {
        try {
            // The in-memory user is set before the preference write. If the write throws, memory
            // and storage disagree; the error is only logged, never rethrown.
            _currentUser.value = account
            val prefs = context.getSharedPreferences("cinelix_auth_prefs", Context.MODE_PRIVATE)
            prefs.edit()
                .putString("auth_token", account.token)
                .putString("user_id", account.id)
                .putString("first_name", account.firstName)
                .putString("last_name", account.lastName)
                .putString("email", account.email)
                .putString("username", account.username)
                .putString("joined_date", account.joinedDate)
                .putBoolean("is_vip", account.isVip)
                .apply()
            Log.d("CinelixAuth", "Saved auth session for: ${account.email}")
        } catch (e: Exception) {
            Log.w("CinelixAuth", "Error saving auth session: ${e.message}")
        }
    }

    fun clearAuth(context: Context) {
        try {
            _currentUser.value = null
            val prefs = context.getSharedPreferences("cinelix_auth_prefs", Context.MODE_PRIVATE)
            // clear() removes every key in this file, not only the ones saveAuth writes. apply()
            // writes to disk asynchronously.
            prefs.edit().clear().apply()
            Log.d("CinelixAuth", "Cleared local auth session. Updating backend FCM device registration as guest.")
            // This runs after the state and preferences are cleared, so the device is registered
            // again with no stored session. The log calls this a guest registration.
            syncDeviceRegistration(context, force = true)
        } catch (e: Exception) {
            Log.w("CinelixAuth", "Error clearing local auth: ${e.message}")
        }
    }

    fun syncFCMDeviceWithBackend() {
        syncDeviceRegistration(appContext, force = true)
    }

    suspend fun login(email: String, password: String): Result<UserAccount> {
        // Email is trimmed and lowercased, so casing and stray spaces map to the same account.
        // Login also trims the password.
        val cleanEmail = email.trim().lowercase()
        val cleanPassword = password.trim()

        if (cleanEmail.isEmpty() || cleanPassword.isEmpty()) {
            return Result.failure(IllegalArgumentException("Both email and password are required."))
        }

        return try {
            val request = LoginRequestDto(email = cleanEmail, password = cleanPassword)
            val response = NetworkClient.apiService.login(request)
            // A missing token becomes "". When a profile is present, the account is still built
            // and saved with that empty token.
            val token = response.token ?: ""
            val userProfile = response.user

            if (userProfile != null) {
                val account = userProfile.toUserAccount(token)
                _currentUser.value = account
                // saveAuth sets _currentUser again, so the in-memory session is updated even when
                // appContext is null. In that case nothing is written to preferences.
                appContext?.let { saveAuth(it, account) }
                syncFCMDeviceWithBackend()
                Result.success(account)
            } else if (!token.isNullOrBlank()) {
                // Backend authenticated but nested user profile detail is absent. Build fallback.
                val fallbackId = "u-${System.currentTimeMillis()}"
                val fallbackUser = cleanEmail.substringBefore('@').replaceFirstChar { it.uppercase() }
                val account = UserAccount(
                    id = fallbackId,
                    firstName = fallbackUser,
                    lastName = "",
                    username = cleanEmail,
                    email = cleanEmail,
                    token = token,
                    joinedDate = "Oct 2026",
                    isVip = true
                )
                _currentUser.value = account
                appContext?.let { saveAuth(it, account) }
                syncFCMDeviceWithBackend()
                Result.success(account)
            } else {
                // The first non-null field wins, checked in the order error, message, detail.
                val errorMsg = response.error ?: response.message ?: response.detail ?: "Invalid email or password."
                Result.failure(Exception(errorMsg))
            }
        } catch (e: HttpException) {
            // A null parsed body falls back to the generic credentials message.
            val errBody = parseErrorMessage(e)
            Result.failure(Exception(errBody ?: "Invalid email or password."))
        } catch (e: Exception) {
            Log.e("CinelixAuth", "Login network exception: ${e.message}", e)
            Result.failure(e)
        }
    }

    suspend fun register(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        confirmPassword: String
    ): Result<RegisterResponseDto> {
        val cleanEmail = email.trim().lowercase()
        val cleanFirstName = firstName.trim()
        val cleanLastName = lastName.trim()

        // The password is checked untrimmed here, unlike in login. Last name is allowed to be
        // empty.
        if (cleanFirstName.isEmpty() || cleanEmail.isEmpty() || password.isEmpty()) {
            return Result.failure(IllegalArgumentException("Please fill in all required fields."))
        }

        if (password != confirmPassword) {
            return Result.failure(IllegalArgumentException("Passwords do not match."))
        }

        // A mismatch is reported before length, so "abc" vs "abd" gets the mismatch message, not
        // the length one.
        if (password.length < 8) {
            return Result.failure(IllegalArgumentException("Password must be at least 8 characters."))
        }

        val request = RegisterRequestDto(
            firstName = cleanFirstName,
            lastName = cleanLastName,
            email = cleanEmail,
            password = password,
            confirmPassword = confirmPassword
        )
        return try {
            val response = NetworkClient.apiService.register(request)
            Result.success(response)
        } catch (e: HttpException) {
            val errBody = parseErrorMessage(e)
            Result.failure(Exception(errBody ?: "Registration failed. An account with this email may already exist."))
        } catch (e: Exception) {
            Log.e("CinelixAuth", "Registration network error: ${e.message}", e)
            Result.failure(e)
        }
    }

    suspend fun activateAccount(email: String, otp: String): Result<UserAccount> {
        val cleanEmail = email.trim().lowercase()
        val cleanOtp = otp.trim()

        // Trimming happens first, so " 123456 " passes. "12345" and "12a456" fail before any
        // network call.
        if (cleanOtp.length != 6 || !cleanOtp.all { it.isDigit() }) {
            return Result.failure(IllegalArgumentException("OTP must be a 6-digit numeric code."))
        }

        return try {
            val request = VerifyActivationOTPRequestDto(email = cleanEmail, otp = cleanOtp)
            val response = NetworkClient.apiService.activateAccount(request)
            val token = response.token ?: ""
            val userProfile = response.user

            if (userProfile != null) {
                val account = userProfile.toUserAccount(token)
                _currentUser.value = account
                appContext?.let { saveAuth(it, account) }
                syncFCMDeviceWithBackend()
                Result.success(account)
            } else if (!token.isNullOrBlank()) {
                // Backend verified successfully but didn't return the nested user DTO profile. Build fallback.
                val fallbackId = "u-${System.currentTimeMillis()}"
                val fallbackUser = cleanEmail.substringBefore('@').replaceFirstChar { it.uppercase() }
                val account = UserAccount(
                    id = fallbackId,
                    firstName = fallbackUser,
                    lastName = "",
                    username = cleanEmail,
                    email = cleanEmail,
                    token = token,
                    joinedDate = "Oct 2026",
                    isVip = true
                )
                _currentUser.value = account
                appContext?.let { saveAuth(it, account) }
                syncFCMDeviceWithBackend()
                Result.success(account)
            } else {
                // This fallback chain has no detail field, unlike the one in login.
                val errorMsg = response.error ?: response.message ?: "Account activation failed."
                Result.failure(Exception(errorMsg))
            }
        } catch (e: HttpException) {
            val errBody = parseErrorMessage(e)
            Result.failure(Exception(errBody ?: "Invalid or expired verification code."))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
