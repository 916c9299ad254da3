/*
 * Hosts two child pages, a video page at index 0 and an audio page at index 1, and switches
 * between them by hiding every other child and showing one. onViewCreated adds any page missing
 * from the child FragmentManager under the tag CustomizeItemFragment_<index>, wires the two header
 * texts to selectTab, then reapplies selectedTab. selectTab dereferences binding, so it may only
 * run between onCreateView and onDestroyView.
 */
package com.mitaza.app.ui.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mitaza.app.R
import com.mitaza.app.databinding.FragmentCustomizeBinding
import com.mitaza.app.ui.fragment.customize.CustomizeAudioFragment
import com.mitaza.app.ui.fragment.customize.CustomizeVideoFragment
import app.log.LogWrapper

class CustomizeFragment : BaseBottomNavFragment() {
    companion object {
        const val DEFAULT_TAB = 0
    }

    var selectedTab = DEFAULT_TAB

    // The selected tab under the names the click handlers use.
    var currentPosition: Int
        get() = selectedTab
        set(value) { selectedTab = value }
    val itemId: Int get() = selectedTab
    fun switchTab(index: Int) = selectTab(index)
    var binding: FragmentCustomizeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentCustomizeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabStringIds = intArrayOf(R.string.settings_tab_video, R.string.settings_tab_audio)
        childFragmentManager.beginTransaction().run {
            tabStringIds.forEachIndexed { index, _ ->
                val tag = "CustomizeItemFragment_$index"
                // Skipping tags that already exist stops pages the child FragmentManager restored
                // after recreation from being added a second time.
                if (childFragmentManager.findFragmentByTag(tag) == null) {
                    val page = if (index == 0) CustomizeVideoFragment() else CustomizeAudioFragment()
                    add(R.id.fragment_container, page, tag)
                }
            }
            // Committed synchronously so that findFragmentByTag in the selectTab call below
            // already sees the added pages.
            commitNowAllowingStateLoss()
        }

        binding!!.titleText.setOnClickListener { selectTab(1) }
        binding!!.descriptionText.setOnClickListener { selectTab(0) }

        // Restores the highlight and visible page from selectedTab, which selectTab never writes;
        // it changes only through currentPosition.
        selectTab(selectedTab)

        binding!!.buttonContainer.setOnClickListener { }
    }

    fun selectTab(index: Int) {
        when (index) {
            0 -> {
                binding!!.titleText.isSelected = false
                binding!!.descriptionText.isSelected = true
            }
            1 -> {
                binding!!.descriptionText.isSelected = false
                binding!!.titleText.isSelected = true
            }
            else -> LogWrapper.d(logTag(), "What's going on?")
        }
        LogWrapper.d(logTag(), "selectTab: $tag")
        // An index with no matching tag, such as 2, only logs and leaves the visible page
        // unchanged.
        childFragmentManager.findFragmentByTag("CustomizeItemFragment_$index")?.let { fragment ->
            childFragmentManager.beginTransaction().run {
                childFragmentManager.fragments.forEach {
                    if (it.tag != fragment.tag) hide(it)
                }
                show(fragment)
                commitAllowingStateLoss()
            }
        }
    }
}
