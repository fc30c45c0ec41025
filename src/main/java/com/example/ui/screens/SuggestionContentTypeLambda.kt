/*
 * Maps an index to the content type of the suggestion string there.
 */
package com.example.ui.screens

internal class SuggestionContentTypeLambda(private val contentType: (String) -> Any?, private val items: List<String>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
