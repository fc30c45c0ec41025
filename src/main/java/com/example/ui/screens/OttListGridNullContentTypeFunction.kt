package com.example.ui.screens

// Default content type for grid items: every item has no content type.
internal object OttListGridNullContentTypeFunction : (Any?) -> Any? {
    /**
     * Null puts every grid item in one shared content type.
     */
    override fun invoke(item: Any?) = null
}
