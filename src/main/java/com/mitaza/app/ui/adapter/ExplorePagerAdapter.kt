/*
 * Supplies one ExploreItemFragment per category to a ViewPager2, in the insertion order of the
 * LinkedHashMap passed in. The page count is the map size, and each page gets its category name
 * and item list through fragment arguments.
 */
package com.mitaza.app.ui.adapter

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.mitaza.app.entity.CommonCategoryWrapper
import com.mitaza.app.ui.fragment.explore.ExploreItemFragment

class ExplorePagerAdapter(
    arr: LinkedHashMap<String, CommonCategoryWrapper>, fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {
    private val categories =
        arr
    val fragmentManager = fm
    val categoryMap: LinkedHashMap<String, CommonCategoryWrapper> get() = categories
    override fun createFragment(position: Int): Fragment {
        var keyDataType: String? = null
        // Maps the page index to the key at that place in insertion order, so position 2 picks the
        // third key. An index past the end leaves the key null, and the !! below throws.
        for ((i, key) in categories.keys.withIndex()) {
            if (i == position) {
                keyDataType = key
            }
        }
        Log.d("ExplorePagerAdapter", "createFragment position : ${position}")
        val list = categories.get(keyDataType)!!.list!!
        val name = keyDataType!!
        val fragment = ExploreItemFragment()
        // The data goes in the arguments Bundle, which the fragment keeps when the system
        // recreates it from saved state.
        fragment.arguments = Bundle().apply {
            putParcelableArrayList("ExploreItemFragment_Item_List", list)
            putString("ExploreItemFragment_Item_Name", name)
        }
        return fragment
    }

    override fun getItemCount(): Int {
        return categories.size
    }
}
