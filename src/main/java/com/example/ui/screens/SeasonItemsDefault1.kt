package com.example.ui.screens

/** Default content type for [LazyListScope.items]: every item has no content type. */
object SeasonItemsDefault1 : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every season item reports the same null content type.
     */
    override fun invoke(arg: Any?): Nothing? = null
}
