package com.example.data.api

import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Interceptor that signs each request with an HMAC-SHA256 over method, path with query,
 * timestamp, nonce and body, and adds the timestamp, nonce and signature as headers.
 */
class SecuritySigningInterceptor(
    private val hmacSecret: String = "YOUR_HMAC_SECRET"
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        
        // 1. Generate params
        val timestamp = (System.currentTimeMillis() / 1000L).toString()
        // 32 hex characters: a random UUID with its hyphens removed.
        val nonce = UUID.randomUUID().toString().replace("-", "")
        
        // 2. Build string to sign
        val method = original.method.uppercase(Locale.ROOT)
        val path = original.url.encodedPath
        // The "?" is added only when the URL has a query, so a bare path is signed as is.
        val query = original.url.encodedQuery?.let { "?$it" } ?: ""
        val pathWithQuery = "$path$query"
        
        // Body string (if any)
        var bodyString = ""
        // The body is copied into a buffer so its text can be signed. A request without a body
        // signs an empty string.
        original.body?.let { body ->
            val buffer = Buffer()
            body.writeTo(buffer)
            bodyString = buffer.readUtf8() ?: ""
        }
        
        // Field order and the "|" separators are part of the signed text. Changing either changes
        // every signature.
        val stringToSign = "$method|$pathWithQuery|$timestamp|$nonce|$bodyString"
        val signature = hmacSha256(stringToSign, hmacSecret)
        
        // 3. Append header fields
        val newBuilder = original.newBuilder()
            .header("X-Timestamp", timestamp)
            .header("X-Nonce", nonce)
            .header("X-Signature", signature)
        
        // Default User-Agent when the request has none
        if (original.header("User-Agent") == null) {
            newBuilder.header("User-Agent", "Cinelix-Android/3.0 (Android; okhttp/4.12.0)")
        }
        
        val signedRequest = newBuilder.build()
        return chain.proceed(signedRequest)
    }

    private fun hmacSha256(data: String, key: String): String {
        val secretKeySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256")
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(secretKeySpec)
        val hmacBytes = mac.doFinal(data.toByteArray(Charsets.UTF_8))
        // Lowercase hex, two characters per byte, giving 64 characters for the 32-byte MAC.
        return hmacBytes.joinToString("") { "%02x".format(it) }
    }
}
