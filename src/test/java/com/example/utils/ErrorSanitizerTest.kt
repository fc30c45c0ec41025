/*
 * Checks that ErrorSanitizer turns network and HTTP failures into its fixed messages. It lets
 * plain server messages through but replaces ones that mention a token or a host and port.
 */
package com.example.utils

import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.net.UnknownHostException

class ErrorSanitizerTest {

    /**
     * Builds a Retrofit HttpException whose only varying part is the status code; the body is
     * empty.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody()))

    @Test
    fun failuresMapToUserFacingTexts() {
        assertEquals(ErrorSanitizer.DEFAULT_CONNECT_ERROR, ErrorSanitizer.sanitize(UnknownHostException("backend.example")))
        assertEquals(ErrorSanitizer.DEFAULT_SERVER_ERROR, ErrorSanitizer.sanitize(http(503)))
        assertEquals(ErrorSanitizer.DEFAULT_NOT_FOUND_ERROR, ErrorSanitizer.sanitize(http(404)))
        assertEquals(ErrorSanitizer.DEFAULT_AUTH_ERROR, ErrorSanitizer.sanitize(http(401)))
    }

    @Test
    fun serverMessagesPassUnlessTheyLeakInternals() {
        assertEquals("Invalid code.", ErrorSanitizer.sanitize("Invalid code."))
        assertEquals("Loaded 1500 items.", ErrorSanitizer.sanitize("Loaded 1500 items."))
        assertEquals(ErrorSanitizer.DEFAULT_GENERIC_ERROR, ErrorSanitizer.sanitize("Bad token in header"))
        assertEquals(ErrorSanitizer.DEFAULT_GENERIC_ERROR, ErrorSanitizer.sanitize("see backend.example:8080 for details"))
    }
}
