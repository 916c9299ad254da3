/*
 * A long press puts the list into edit mode. It stops playback, turns off swipe menus, attaches
 * one shared floating action bar to the activity's content view, marks the pressed item selected
 * and syncs the bar's select-all state.
 */
package com.mitaza.app.ui.fragment.main

import com.yanzhenjie.recyclerview.OnItemLongClickListener
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.mitaza.app.utils.FloatActionViewManager
import com.mitaza.app.widget.FloatActionView

class CreatorItemLongClickListener(
    private val fragment: CreatorFragment
) : OnItemLongClickListener {

    override fun onItemLongClick(view: View, position: Int) {
        // Ignored while edit mode is already on, so repeated long presses neither re-select nor
        // add the bar again.
        if (fragment.adapter.editMode) return

        fragment.stopEffectPlayer(true)
        fragment.adapter.editMode = true
        fragment.binding!!.recyclerView.e()
        fragment.binding!!.recyclerView.setSwipeItemMenuEnabled(false)

        val manager = FloatActionViewManager.instance
        val activity = fragment.requireActivity()
        val listener = fragment.itemListener

        val decor = activity.window.decorView.rootView
        val targetRootView = decor.findViewById<View>(android.R.id.content) as FrameLayout

        // The bar is built and added only while the manager holds none; later presses reuse it and
        // keep the listener set here.
        if (manager.actionView == null) {
            manager.actionView = FloatActionView(activity)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.BOTTOM
            manager.actionView!!.setListener(listener)
            targetRootView.addView(manager.actionView, layoutParams)
        }

        val item = fragment.viewModel.getItemAt(position)
        // getItemAt may return null; then nothing is marked, but the select-all state and the list
        // are still refreshed.
        item?.isSelected = true
        val isAllSelected = fragment.viewModel.isAllSelected()
        FloatActionViewManager.instance.setSelectionInverted(isAllSelected)
        fragment.adapter.notifyDataSetChanged()
        fragment.viewModel.playLongClickEffect()
    }
}
