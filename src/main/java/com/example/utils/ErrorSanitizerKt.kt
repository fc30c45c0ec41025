/*
 * Lets nullable throwables and strings call the matching sanitizer overload directly.
 */
@file:JvmName("ErrorSanitizerKt")

package com.example.utils

fun Throwable?.toUserFacingErrorMessage(): String = ErrorSanitizer.sanitize(this)

fun String?.toUserFacingErrorMessage(): String = ErrorSanitizer.sanitize(this)
