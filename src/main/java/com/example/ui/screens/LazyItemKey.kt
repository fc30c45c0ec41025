package com.example.ui.screens

import com.example.data.model.CreditItem

/** Maps a grid index to the key of the credit at that index. */
class LazyItemKey(private val key: (CreditItem) -> Any, private val items: List<CreditItem>) :
    (Int) -> Any { override fun invoke(index: Int): Any = key(items[index]) }
