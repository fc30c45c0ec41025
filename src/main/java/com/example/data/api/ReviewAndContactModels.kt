/*
 * Maps a review response to a Review and fills gaps: a timestamp-based id, the name "Member", an
 * initial taken from the name's first letter uppercased, and owner set to true.
 */
package com.example.data.api

import com.example.data.model.Review

fun ReviewResponseDto.toReview(): Review {
    return Review(
        id = this.id?.toString() ?: "rev-${System.currentTimeMillis()}",
        userName = this.userName ?: "Member",
        userInitial = this.userInitial ?: this.userName?.take(1)?.uppercase() ?: "M",
        date = this.formattedDate ?: "Just now",
        comment = this.review ?: "",
        isOwner = this.isOwner ?: true
    )
}
