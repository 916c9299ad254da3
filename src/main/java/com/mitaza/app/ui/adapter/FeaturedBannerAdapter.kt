/*
 * Feeds a RecyclerView a fixed list of four featured banners built when the adapter is created.
 * Each bind fills one row's background, title, subtitle and animated icon from the bean at that
 * position and attaches a click listener built from the adapter and the holder. Positions index
 * straight into the list, so its order is the display order.
 */
package com.mitaza.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callback.BannerListener
import coil.load
import coil.request.repeatCount
import com.mitaza.app.R
import com.mitaza.app.databinding.ItemFeaturedBannerBinding
import com.mitaza.app.entity.type.FeaturedType
import featured.FeaturedBannerBean
import featured.ItemClickListener

class FeaturedBannerAdapter : RecyclerView.Adapter<FeaturedBannerAdapter.FeaturedBannerHolder>() {
    // Arguments: background, title, animated icon, subtitle, featured type
    private val items = arrayListOf<FeaturedBannerBean>().apply {
        add(
            FeaturedBannerBean(
                2131689557,
                2131952139,
                2131886082,
                2131952138,
                FeaturedType.ROUGHNESS
            )
        )
        add(
            FeaturedBannerBean(
                2131689551, 2131951809,
                2131886080,
                2131951808,
                FeaturedType.ELATICITY
            )
        )
        add(
            FeaturedBannerBean(
                2131689556, 2131952136,
                2131886081,
                2131952137,
                FeaturedType.RIGIDITY
            )
        )
        add(
            FeaturedBannerBean(
                2131689558, 2131952170,
                2131886083,
                2131952169,
                FeaturedType.SPEED
            )
        )
    }

    companion object {
        private const val DEFAULT_REPEAT_COUNT = 0
    }

    /**
     * Starts null; outside code assigns it.
     */
    var listener: BannerListener? = null

    /**
     * Like the binding code, this throws IndexOutOfBoundsException for any position outside 0
     * until 4.
     */
    fun getItem(position: Int): FeaturedBannerBean {
        return items[position]
    }

    override fun onBindViewHolder(holder: FeaturedBannerHolder, position: Int) {
        val bean = items[position]
        holder.binding.bannerBackground.setBackgroundResource(bean.backgroundRes)
        holder.binding.title.setText(bean.titleRes)
        holder.binding.subtitle.setText(bean.subtitleRes)
        // Set again on every bind because a recycled holder may now show a different banner.
        holder.binding.root.setOnClickListener(ItemClickListener(this, holder))
        // Coil loads the icon resource asynchronously into the view; a repeat count of 0 plays an
        // animated icon once without looping.
        holder.binding.ivTabIcon.load(bean.iconRes) {
            repeatCount(DEFAULT_REPEAT_COUNT)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedBannerHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_featured_banner, parent, false)
        val binding = ItemFeaturedBannerBinding.bind(view)
        return FeaturedBannerHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Inner, so each holder keeps a reference to its adapter.
     */
    inner class FeaturedBannerHolder(val binding: ItemFeaturedBannerBinding) :
        RecyclerView.ViewHolder(binding.root)
}
