package com.example.ui.screens

// Maps a list index to the key of the item at that position.
internal class AltItemKeyAt(
  private val key: (Any?) -> Any,
  private val items: List<Any>,
) : (Int) -> Any {
  /**
   * An index outside items throws IndexOutOfBoundsException; the key must be non-null.
   */
  public override fun invoke(index: Int): Any = key(items[index])
}
