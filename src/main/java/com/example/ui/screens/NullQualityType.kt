package com.example.ui.screens

// Default content type for lazy items: none.
private object NullQualityType : Function1<Any?, Nothing?> {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
