package com.example.ui.screens

// Default content type for lazy list items: none.
internal val DefaultItemContentType: (Any?) -> Any? = { null }
