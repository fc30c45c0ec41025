package com.example.ui.screens

import kotlin.jvm.internal.Lambda

// Content type used when the season grid gives none: always null.
object SeasonGridDefaultContentType : Lambda<Nothing?>(1),
    kotlin.jvm.functions.Function1<Any?, Nothing?> {
    /**
     * Ignores its argument, so every season shares one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
