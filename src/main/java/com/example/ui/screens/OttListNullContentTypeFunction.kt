package com.example.ui.screens

// Default content type for list items: every item has no content type.
internal object OttListNullContentTypeFunction : (Any?) -> Any? {
    /**
     * Null puts every item in one shared content type for reuse.
     */
    override fun invoke(item: Any?) = null
}
