/*
 * Turns a per-credit content-type function into a lookup by grid index.
 */
package com.example.ui.screens

import com.example.data.model.CreditItem

/**
 * An index outside the items list throws, because items[index] is read unchecked.
 */
class LazyItemContentType(private val contentType: (CreditItem) -> Any?, private val items: List<CreditItem>) :
    (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
