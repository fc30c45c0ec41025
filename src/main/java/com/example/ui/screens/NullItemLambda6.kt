package com.example.ui.screens

/**
 * Default content type lambda for the keyword series grid items; yields null for every item.
 */
object NullItemLambda6 : (Any?) -> Any? {
    /**
     * A null content type puts every item in one shared reuse pool.
     */
    override operator fun invoke(item: Any?): Any? = null
}
