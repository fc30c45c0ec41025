/*
 * Orders seasons by seasonNumber; an element that is not a Season fails the cast.
 */
package com.example.data.repository

import com.example.data.model.Season

class MapGenreFeedItemDtoComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int = compareValues((o1 as Season).seasonNumber, (o2 as Season).seasonNumber)
}
