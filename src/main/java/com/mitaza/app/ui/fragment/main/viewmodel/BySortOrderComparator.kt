/*
 * Sorts ZippedEffectCategory items by ascending sortOrder; handleSuccess uses it to order
 * categories before they are matched and stored.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import com.mitaza.app.entity.ZippedEffectCategory

import java.util.Comparator

import kotlin.comparisons.compareValues

class BySortOrderComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int = compareValues(
        (o as ZippedEffectCategory).sortOrder,
        (o1 as ZippedEffectCategory).sortOrder
    )
}
