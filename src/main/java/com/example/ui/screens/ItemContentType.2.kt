package com.example.ui.screens

// Maps a lazy list index to the content type of the item at that position.
internal fun <T> ItemContentType(contentType: (T) -> Any?, items: List<T>): (Int) -> Any? =
    { i -> contentType(items[i]) }
