/*
 * Sorts ResourceWrapper items in descending order of zip createTime, or of resource updateTime
 * when zip is null; swapped arguments put null keys last.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import com.mitaza.app.entity.ResourceWrapper

import java.util.Comparator

import kotlin.comparisons.compareValues

class ByCreateTimeComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int = compareValues(
        (if ((o1 as ResourceWrapper).zip == null) o1.resource?.updateTime else o1.zip?.createTime),
        (if ((o as ResourceWrapper).zip == null) o.resource?.updateTime else o.zip?.createTime)
    )
}
