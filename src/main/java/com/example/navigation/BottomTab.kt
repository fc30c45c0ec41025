package com.example.navigation

/**
 * The five bottom-bar tabs, in the order the bar shows them.
 */
enum class BottomTab { HOME, MOVIES, CALENDAR, SERIES, PROFILE }
