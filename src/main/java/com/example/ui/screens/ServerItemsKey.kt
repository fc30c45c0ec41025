/*
 * Turns a list index into the key that key computes for the stream item there.
 */
package com.example.ui.screens

import com.example.data.api.StreamItemDto

private class ServerItemsKey(private val key: (StreamItemDto) -> Any?, private val items: List<StreamItemDto>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
