package com.example.ui.screens

/**
 * Key lambda for the keyword movie grid items: applies the key function to the item at the index.
 */
class ItemKeyLambda2<T>(
    private val `$key`: (T) -> Any,
    private val `$items`: List<T>
) : (Int) -> Any {
    /**
     * Index must lie within the items list, or the lookup throws.
     */
    override operator fun invoke(index: Int) = `$key`(`$items`[index])
}
