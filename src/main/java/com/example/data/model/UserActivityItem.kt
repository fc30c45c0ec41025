/*
 * Plain value type for one user activity entry, with every field held as text.
 */
package com.example.data.model

data class UserActivityItem(
    val id: String,
    val title: String,
    val actionType: String,
    val timeAgo: String
)
