/*
 * TabLayoutMediator calls this once per tab position. It first refreshes the matching page
 * fragment's list from the pager adapter's category map, then titles the tab and sets its badge
 * from the view model's effectArr. Both steps find their entry by walking map keys until the index
 * equals the position, so tab order depends on each map's key iteration order.
 */
package com.mitaza.app.ui.fragment.main

import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mitaza.app.R
import com.mitaza.app.ui.adapter.ExplorePagerAdapter
import com.mitaza.app.ui.fragment.explore.ExploreItemFragment
import app.log.LogWrapper

class ExploreTabConfigurator(private val fragment: ExploreFragment) :
  TabLayoutMediator.TabConfigurationStrategy {
  override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
    LogWrapper.debug(fragment.logTag(), "layoutTabs TabLayoutMediator $position")
    // Throws if the view binding has already been cleared.
    val binding = fragment.binding!!
    val pagerAdapter = binding.viewPager.adapter
    if (pagerAdapter is ExplorePagerAdapter) {
      // Pager fragments are tagged "f" + item id
      val itemFragment =
        pagerAdapter.fragmentManager.findFragmentByTag("f" + pagerAdapter.getItemId(position))
      val categoryMap = pagerAdapter.categoryMap
      var categoryKey: String? = null
      // If the position is past the last key, categoryKey stays null and the list sync is skipped.
      categoryMap.keys.forEachIndexed { index, key ->
        if (index == position) {
          categoryKey = key
        }
      }
      if (itemFragment is ExploreItemFragment && itemFragment.isAdded) {
        val list = categoryKey?.let { categoryMap[it] }?.list
        if (list != null) {
          val dataList = itemFragment.dataList
          // A size change is the only trigger, so a same-size list with different contents is not
          // copied.
          if (dataList.size != list.size) {
            dataList.clear()
            dataList.addAll(list)
            LogWrapper.debug(
              itemFragment.logTag(),
              "\u901a\u77e5\u9875\u9762\u6570\u636e\u5237\u65b0 data.size : ${list.size}"
            )
            itemFragment.adapter.notifyDataSetChanged()
          }
        }
      }
    }
    val effectArr = fragment.viewModel.effectArr
    effectArr.keys.forEachIndexed { index, key ->
      if (index == position) {
        tab.text = key
        tab.view.isLongClickable = false
        // Clearing the tooltip and disabling long click stop the tab from showing a popup on a
        // long press.
        tab.view.tooltipText = ""
        tab.orCreateBadge.apply {
          backgroundColor = ContextCompat.getColor(fragment.requireContext(), R.color.badgeColor)
          horizontalOffset = -20
          verticalOffset = 10
          // The badge shows only when this category has hasLoad set and its tab is not the
          // selected one.
          isVisible = effectArr[key]?.hasLoad == true &&
            (binding.tabLayout.selectedTabPosition != index)
        }
      }
    }
  }
}
