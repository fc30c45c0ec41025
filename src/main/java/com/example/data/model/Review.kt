/*
 * Holds one user review as an immutable value; isOwner defaults to false.
 */
package com.example.data.model

data class Review(
    val id: String,
    val userName: String,
    val userInitial: String,
    val date: String,
    val comment: String,
    val isOwner: Boolean = false
)
