/*
 * Shows a paged image guide as an overlay, loading page N's bitmap from the mipmap named prefix
 * followed by N. currentPage starts at 1, and the previous and next buttons move it before
 * updatePage adjusts the buttons and the image. Moving past page 7 hides the overlay and notifies
 * endListener. After recycle, every access through binding throws.
 */
package com.mitaza.app.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.mitaza.app.R
import com.mitaza.app.databinding.LayoutGuideViewBinding

class GuideView(context: Context, val prefix: String = "ic_guide_") : FrameLayout(context) {

    /**
     * Index is 1-based, and the click handlers use pre-increment and pre-decrement, so updatePage
     * always receives the already-changed value.
     */
    private var currentPage = 1

    var endListener: EndListener? = null

    private var _binding: LayoutGuideViewBinding? = null

    /**
     * The !! makes any access after recycle throw a NullPointerException.
     */
    private val binding get() = _binding!!

    init {
        // Inflated with no parent and not attached, then added explicitly by addView on the next
        // line.
        _binding = LayoutGuideViewBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        )
        addView(binding.root)
        initGuide()
    }


    private fun initGuide() {
        binding.ivPrev.setImageResource(R.mipmap.c_ic_prev)
        binding.ivNext.setImageResource(R.mipmap.c_ic_next)
        // Consume clicks on the guide overlay
        binding.layoutGuide.setOnClickListener {
        }
        binding.ivPrev.setOnClickListener { updatePage(--currentPage) }
        binding.ivNext.setOnClickListener { updatePage(++currentPage) }
        setGuideBitmap(currentPage)
    }


    private fun setGuideBitmap(page: Int) {
        // The name is resolved at runtime; with the default prefix, page 3 looks up the mipmap
        // named ic_guide_3 in this app's package.
        val res = context.resources
        binding.ivGuide.setImageBitmap(
            BitmapFactory.decodeResource(res, res.getIdentifier(prefix + page, "mipmap", context.packageName))
        )
    }

    /**
     * Page 1 hides the previous button, page 7 turns next into a finish button, and anything past
     * 7 hides the overlay and calls endListener. Every other page restores the next icon and shows
     * previous. For example, going back from 7 to 6 puts the next icon back, and pressing next on
     * 7 gives page 8, which ends the guide.
     */
    private fun updatePage(page: Int) {
        if (page == 1) {
            binding.ivPrev.visibility = View.GONE
        } else if (page == 7) {
            binding.ivNext.setImageResource(R.mipmap.c_btn_finish)
        } else if (page > 7) {
            binding.layoutGuide.visibility = View.GONE
            endListener?.end()
        } else {
            binding.ivNext.setImageResource(R.mipmap.c_ic_next)
            binding.ivPrev.visibility = View.VISIBLE
        }
        setGuideBitmap(page)
    }

    /** The next button's action, for callers that dispatch clicks themselves. */
    fun onNextClick(view: View?) = updatePage(++currentPage)

    /**
     * Stays true until paging has gone past page 7.
     */
    fun isVisibleGuide(): Boolean {
        return binding.layoutGuide.visibility == View.VISIBLE
    }

    fun recycle() {
        _binding = null
    }

    interface EndListener {
        fun end()
    }

    companion object {
        /** The previous button's action, for callers that dispatch clicks themselves. */
        fun onPrevClick(guideView: GuideView, view: View?) = guideView.updatePage(--guideView.currentPage)
    }

}
