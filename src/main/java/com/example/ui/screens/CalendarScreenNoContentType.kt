package com.example.ui.screens

// Content type for every item: none.
object CalendarScreenNoContentType : (Any?) -> Any? {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
