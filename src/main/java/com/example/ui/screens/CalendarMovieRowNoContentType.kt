package com.example.ui.screens

// Content type for every row item: none.
object CalendarMovieRowNoContentType : (Any?) -> Any? {
    /**
     * Returning null gives every row the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
