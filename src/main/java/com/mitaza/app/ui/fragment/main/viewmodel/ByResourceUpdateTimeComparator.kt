/*
 * Sorts CommonResourceWrapper items by ascending resource updateTime; a missing resource gives a
 * null key, which compareValues places first.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import com.mitaza.app.entity.CommonResourceWrapper

import java.util.Comparator

import kotlin.comparisons.compareValues

class ByResourceUpdateTimeComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int = compareValues((o as CommonResourceWrapper).resource?.updateTime, (o1 as CommonResourceWrapper).resource?.updateTime)
}
