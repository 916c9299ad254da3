/*
 * Shows the privacy screen: it inflates a view binding, sets the title and attaches a click
 * dispatcher to each of six text entries. Every dispatcher is built with this fragment and an
 * integer code. The binding exists only between onCreateView and onDestroyView, so the non-null
 * assertions in onViewCreated rely on that call order.
 */
package com.mitaza.app.ui.fragment.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mitaza.app.MainClickDispatcher
import com.mitaza.app.R
import com.mitaza.app.ViewClickDispatcher
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentPrivacyBinding
import com.mitaza.app.ui.fragment.community.CommunityClickListener
import app.ui.listener.ClickDispatcher
import app.ui.listener.ClickDispatcher2
import app.ui.listener.ClickDispatcher3

class PrivacyFragment : BaseNavigationFragment() {


    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Cleared in onDestroyView so the fragment keeps no reference to views after they are torn
     * down.
     */
    var binding: FragmentPrivacyBinding? = null


    override
    fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View {
        super.onCreateView(
            layoutInflater,
            viewGroup, bundle
        )
        // Passing false for attachToParent leaves adding the returned root to the fragment
        // machinery.
        this.binding = FragmentPrivacyBinding.inflate(layoutInflater, viewGroup, false)
        return this.binding!!.getRoot()
    }

    override
    fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override
    fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setTitleFromResource(R.string.title_privacy_policy)
        binding!!.tvPrivacyPolicy.setOnClickListener(ViewClickDispatcher(this, 15))
        // The third-party and permission entries both pass 10, but to different dispatcher
        // classes.
        binding!!.tvThirdPartyList.setOnClickListener(ClickDispatcher(this, 10))
        binding!!.tvPersonalInfo.setOnClickListener(ClickDispatcher2(this, 13))
        binding!!.tvCollectionList.setOnClickListener(MainClickDispatcher(this, 12))
        binding!!.tvUserAgreement.setOnClickListener(CommunityClickListener(this, 6))
        binding!!.tvPermissionList.setOnClickListener(ClickDispatcher3(this, 10))
    }

}
