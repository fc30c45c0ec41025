package com.example.ui.screens

// Maps a list index to the content type of the item at that position.
internal class SeasonItemContentTypeAt(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  /**
   * An index outside items throws; a null content type is allowed.
   */
  public override fun invoke(index: Int): Any? = contentType(items[index])
}
