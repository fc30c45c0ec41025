package com.example.ui.screens

// Maps a lazy list index to the key of the item at that position.
internal fun <T> ItemKey(key: (T) -> Any?, items: List<T>): (Int) -> Any? = { i -> key(items[i]) }
