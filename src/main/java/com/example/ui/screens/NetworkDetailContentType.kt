package com.example.ui.screens

/** Maps a grid index to the content type of the item at that index. */
class NetworkDetailContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * items[index] throws for an index outside the list.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
