/*
 * A function that ignores its argument and returns null for every input.
 */
package com.example.ui.components

object SearchItemsDefaultKey2 : Function1<Any?, Any?> {
    override fun invoke(it: Any?) = null
}
