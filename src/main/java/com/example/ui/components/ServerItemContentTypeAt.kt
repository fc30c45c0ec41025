/*
 * Adapts an item-based content-type function to lookups by index into items.
 */
package com.example.ui.components

// FILE: ServerItemContentTypeAt.kt
class ServerItemContentTypeAt(
  private val contentType: (index: Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  override fun invoke(
    index: Int
  ): Any? = contentType(items[index])
}
