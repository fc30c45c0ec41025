/*
 * Converts a profile DTO into a UserAccount, deriving or defaulting every missing field so the
 * account never holds nulls.
 */
package com.example.data.api

import com.example.data.model.UserAccount
import java.text.SimpleDateFormat
import java.util.Locale

fun UserProfileDto.toUserAccount(token: String = ""): UserAccount {
    // Drops text from the first dot before parsing; blank input or any parse failure gives the
    // fixed fallback label.
    val joinedFormatStr = try {
        val raw = dateJoined
        if (!raw.isNullOrBlank()) {
            val d = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(raw.substringBefore('.'))
            SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(d!!)
        } else "Oct 2026"
    } catch (_: Exception) {
        "Oct 2026"
    }

    val emailStr = email
    // The millisecond fallback differs between calls, so ids built that way are not stable.
    val builtUserId = id?.toString() ?: if (emailStr.isNotBlank()) emailStr else "u-${System.currentTimeMillis()}"
    // Falls through trimmed first name, then username or email text before '@' with its first
    // letter uppercased, then a fixed name.
    val builtFirstName = firstName?.takeIf { it.isNotBlank() }?.trim()
        ?: username?.takeIf { it.isNotBlank() }?.substringBefore('@')?.replaceFirstChar { it.uppercase() }
        ?: emailStr.takeIf { it.isNotBlank() }?.substringBefore('@')?.replaceFirstChar { it.uppercase() }
        ?: "Cinema"

    return UserAccount(
        id = builtUserId,
        firstName = builtFirstName,
        lastName = lastName?.trim() ?: "",
        email = emailStr,
        username = username ?: "",
        token = token,
        joinedDate = joinedFormatStr
    )
}
