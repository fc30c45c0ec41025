/*
 * Maps an index to the key computed for that suggestion string.
 */
package com.example.ui.screens

internal class SuggestionKeyLambda(private val key: (String) -> Any, private val items: List<String>) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
