/*
 * Holds account names, email and token; only id, names and email must be passed.
 */
package com.example.data.model

data class UserAccount(
    val id: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val username: String = "",
    val token: String = "",
    val joinedDate: String = "Oct 2026",
    val isVip: Boolean = true
)
