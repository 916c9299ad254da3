/*
 * Sorts ZippedEffectResource items by ascending name with compareValues; elements of any other
 * type fail the cast with ClassCastException.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import com.mitaza.app.entity.ZippedEffectResource

import java.util.Comparator

import kotlin.comparisons.compareValues

class ByNameComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int = compareValues(
        (o as ZippedEffectResource).name,
        (o1 as ZippedEffectResource).name
    )
}
