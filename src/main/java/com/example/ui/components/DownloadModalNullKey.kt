/*
 * Ignores its argument and returns null for every input.
 */
package com.example.ui.components

object DownloadModalNullKey : Function1<Any?, Nothing?> {
    override fun invoke(index: Any?): Nothing? {
        return null
    }
}
