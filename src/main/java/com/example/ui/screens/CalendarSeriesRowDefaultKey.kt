/*
 * A key selector that returns null for any item, ignoring its argument.
 */
package com.example.ui.screens

object CalendarSeriesRowDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
