/*
 * Sorts LocalMediaResource items by descending updateTime, because the two arguments reach
 * compareValues in swapped order.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import com.mitaza.app.entity.LocalMediaResource

import java.util.Comparator

import kotlin.comparisons.compareValues

class ByUpdateTimeComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int = compareValues(
        (o1 as LocalMediaResource).updateTime,
        (o as LocalMediaResource).updateTime
    )
}
