package com.example.ui.screens

private class QualityKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Adapts a per-item key function to the index form. Throws on an out-of-range index.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
