package com.example.ui.screens

/**
 * Content type lambda for the keyword series grid items: applies the content type function to the item at the index.
 */
class ItemContentTypeLambda9<T>(
    private val `$contentType`: (T) -> Any?,
    private val `$items`: List<T>
) : (Int) -> Any? {
    /**
     * Items with equal content types can reuse each other's composition.
     */
    override operator fun invoke(index: Int) = `$contentType`(`$items`[index])
}
