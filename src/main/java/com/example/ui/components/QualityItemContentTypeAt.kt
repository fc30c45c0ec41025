/*
 * Adapts an item-based content-type function to lookups by index into items.
 */
package com.example.ui.components

// FILE: QualityItemContentTypeAt.kt
class QualityItemContentTypeAt(
  private val contentType: (index: Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  override fun invoke(
    index: Int
  ): Any? = contentType(items[index])
}
