/*
 * Returns null for any item passed in, ignoring its value.
 */
package com.example.ui.components

// FILE: ServerItemNoKey.kt
object ServerItemNoKey : (Any?) -> Nothing? {
  override fun invoke(
    index: Any?
  ): Nothing? = null
}
