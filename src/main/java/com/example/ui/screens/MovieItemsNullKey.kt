package com.example.ui.screens

// Default content type for lazy list items: always null.
internal object MovieItemsNullKey : (Any?) -> Nothing? {
  /**
   * Ignores its argument, so every item shares one content type.
   */
  public override fun invoke(item: Any?): Nothing? = null
}
