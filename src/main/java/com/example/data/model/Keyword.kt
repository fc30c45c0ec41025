/*
 * Holds a keyword as an immutable value; equality compares id, slug and name together.
 */
package com.example.data.model

data class Keyword(
    val id: String,
    val slug: String,
    val name: String
)
