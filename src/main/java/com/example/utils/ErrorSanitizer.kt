/*
 * Turns an exception or a raw error string into a short message that is safe to show to users. The
 * Throwable overload classifies by exception type and HTTP status, and hands every other type's
 * message to the String overload. The String overload tests the text against ordered branches,
 * where the first match wins, and returns the trimmed text only when no branch matches. The object
 * holds no mutable state.
 */
package com.example.utils

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import retrofit2.HttpException

/**
 * Production error sanitizer.
 * Prevents raw backend/internal exception details from reaching end users
 * by returning generic, user-friendly messages.
 */
object ErrorSanitizer {

    /**
     * These public constants are shared by both overloads, while a few one-off messages are
     * written inline in the branches.
     */
    const val DEFAULT_CONNECT_ERROR = "Unable to connect to server. Please check your internet connection."
    const val DEFAULT_GENERIC_ERROR = "Unable to connect to server. Please try again."
    const val DEFAULT_SERVER_ERROR = "Server is temporarily unavailable. Please try again later."
    const val DEFAULT_NOT_FOUND_ERROR = "The requested content was not found."
    const val DEFAULT_AUTH_ERROR = "Session expired or access denied. Please try again."

    // Terms that must never leak in user-visible messages
    private val SENSITIVE_KEYWORDS = listOf(
        // Backend/service names
        "terabox", "buzz",
        "django", "nginx", "cloudflare",

        // Security/signed URL internals
        "hmac", "secret", "signature", "timestamp", "token", "auth_token",

        // Endpoint structure internals
        "retrofit", "okhttp", "http://", "https://",
        "api/v1", "api/", "/v1/", ".json",
        ".buzz", ".com", ".net", ".org", ".io",

        // Exception/debug leaks
        "exception", "stacktrace", "traceback", "errno",
        "failed to connect to"
    )

    /**
     * A null throwable gives the generic message. The network subclasses are listed before the
     * IOException branch, so they get the connect message instead of falling through to it.
     */
    fun sanitize(throwable: Throwable?): String {
        if (throwable == null) return DEFAULT_GENERIC_ERROR

        return when (throwable) {
            is UnknownHostException,
            is ConnectException,
            is SocketTimeoutException,
            is SocketException -> DEFAULT_CONNECT_ERROR

            is SSLException -> "Secure connection error. Please try again."

            is HttpException -> when (throwable.code()) {
                in 500..599 -> DEFAULT_SERVER_ERROR
                // Server codes 500 to 599 are checked first. Any status without its own branch,
                // such as 400 or 429, gets the "Unable to complete request" text.
                404 -> DEFAULT_NOT_FOUND_ERROR
                401, 403 -> DEFAULT_AUTH_ERROR
                else -> "Unable to complete request. Please try again."
            }

            is IOException -> "Unable to connect to server. Please check your internet connection."

            else -> sanitize(throwable.localizedMessage ?: throwable.message)
        }
    }

    /**
     * Null, empty and whitespace-only input all give the generic message.
     */
    fun sanitize(rawMessage: String?): String {
        if (rawMessage.isNullOrBlank()) return DEFAULT_GENERIC_ERROR

        // The raw text keeps its case, so it can be returned unchanged and checked by the
        // case-sensitive regexes. The lowercase copy is used for the substring checks.
        val raw = rawMessage.trim()
        val normalized = raw.lowercase()

        return when {
            // This branch runs before the server branch, so "Gateway timeout" gets the connect
            // message because it contains "timeout".
            normalized.contains("failed to connect") ||
                normalized.contains("unable to resolve host") ||
                normalized.contains("network is unreachable") ||
                normalized.contains("connection refused") ||
                normalized.contains("connectexception") ||
                normalized.contains("unknownhostexception") ||
                normalized.contains("sockettimeoutexception") ||
                normalized.contains("timeout") ||
                normalized.contains("timed out") ||
                normalized.contains("connection reset") ||
                normalized.contains("broken pipe") ||
                normalized.contains("no address associated") ||
                normalized.contains("route to host") ||
                normalized.contains("failed to connect to the server") ||
                normalized.contains("network connection failed") -> DEFAULT_CONNECT_ERROR

            // Status digits match only as whole numbers, so "loaded 1500 items" is not treated as
            // a server error.
            Regex("\\b50[0234]\\b").containsMatchIn(normalized) ||
                normalized.contains("internal server error") ||
                normalized.contains("bad gateway") ||
                normalized.contains("service unavailable") ||
                normalized.contains("gateway timeout") ||
                normalized.contains("server error") -> DEFAULT_SERVER_ERROR

            // "HTTP 404" or "Item not found" both give the not-found message.
            Regex("\\b404\\b").containsMatchIn(normalized) ||
                normalized.contains("not found") -> DEFAULT_NOT_FOUND_ERROR

            // Either 401 or 403, as a whole number or as its reason phrase, gives the auth
            // message.
            Regex("\\b401\\b").containsMatchIn(normalized) ||
                normalized.contains("unauthorized") ||
                Regex("\\b403\\b").containsMatchIn(normalized) ||
                normalized.contains("forbidden") -> DEFAULT_AUTH_ERROR

            // Any keyword anywhere in the text gives the generic message, for example "Invalid
            // token" or "see example.com".
            SENSITIVE_KEYWORDS.any { normalized.contains(it) } -> DEFAULT_GENERIC_ERROR

            Regex("(https?://|ftp://|www\\.)\\S+", RegexOption.IGNORE_CASE).containsMatchIn(raw) -> DEFAULT_GENERIC_ERROR

            Regex("\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}(:\\d+)?\\b").containsMatchIn(raw) -> DEFAULT_GENERIC_ERROR

            // Matches any dotted name ending in two or more letters, so "app.config" counts as a
            // host. "Try later." does not match, because no letter follows the dot.
            Regex("([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}(:\\d+)?").containsMatchIn(raw) -> DEFAULT_GENERIC_ERROR

            // Two or more slash-separated segments, such as "/data/user", are treated as a file or
            // URL path.
            Regex("(/[a-zA-Z0-9_.-]+){2,}").containsMatchIn(raw) -> DEFAULT_GENERIC_ERROR

            // Text containing both "at " and "(" is treated as a stack-trace line, as in "at
            // Foo.bar(Foo.kt:12)".
            normalized.contains("exception") ||
                normalized.contains("error:") ||
                normalized.contains("traceback") ||
                (normalized.contains("at ") && normalized.contains("(")) -> DEFAULT_GENERIC_ERROR

            // Text shorter than three characters, such as "ok", gives the generic message.
            raw.length < 3 -> DEFAULT_GENERIC_ERROR

            else -> raw
        }
    }
}
