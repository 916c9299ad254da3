/*
 * Binds effect entries into tiles with an icon, a title and a loading indicator. Each wrapper may
 * carry a local media resource, a bundled asset effect, or both. onBindViewHolder reads whichever
 * is present, loads its icon with Coil, and takes its title and Variant state. It shows the
 * spinner and marks the row selected only while that state is Loading. Click handling goes to
 * ExploreEffectClickListener, and local image-load events go to ExploreEffectImageCallback; both
 * receive the holder.
 */
package com.mitaza.app.ui.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.mitaza.app.R
import com.mitaza.app.entity.CommonResourceWrapper
import com.mitaza.app.entity.Effect
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.utils.Variant
import com.mitaza.app.widget.loading.AVLoadingIndicatorView
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import app.ui.listener.ExploreEffectClickListener
import app.ui.listener.ExploreEffectImageCallback
import java.io.File

class ExploreEffectItemAdapter(data: ArrayList<CommonResourceWrapper>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: List<CommonResourceWrapper>
    private val assetBaseUrl = "file:///android_asset/"
    var itemClickListener: RecyclerViewItemClickListener<CommonResourceWrapper>? = null

    init {
        // The caller's list is kept by reference, not copied, so changes made through it must be
        // followed by a notify call to reach the view.
        items = data
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterPosition = holder.bindingAdapterPosition
        val item = items[adapterPosition]
        val vh = holder as ExploreEffectItemHolder
        var localResource: LocalMediaResource? = null
        var assetResource: Effect? = null
        var title = ""
        var variant: Variant = Variant.Idle
        localResource = item.resource
        // For a local resource the thumbnail is a sibling file, so /data/clip.mp4 becomes
        // /data/clip.png. A failed load falls back to default_cover.
        if (localResource != null) {
            title = localResource.title
            variant = localResource.state
            val iconPath = localResource.path
            // The thumbnail sits next to the media file with a .png extension
            val index = iconPath.lastIndexOf('.')
            val thumbPath = iconPath.substring(0, index) + ".png"
            val file = File(thumbPath)
            vh.iconView.load(file) {
                allowRgb565(true)
                transformations(
                    RoundedCornersTransformation(vh.iconSize, vh.iconSize, vh.iconSize, vh.iconSize)
                )
                error(R.drawable.default_cover)
                listener(ExploreEffectImageCallback(vh))
            }
        }
        assetResource = item.assetResource
        // This is checked after the local resource, so when a wrapper has both, the asset's title,
        // state and icon override the local ones.
        if (assetResource != null) {
            title = assetResource.title
            variant = assetResource.state
            val path = assetBaseUrl + assetResource.icon + ".png"
            vh.iconView.load(path) {
                allowRgb565(true)
                transformations(
                    RoundedCornersTransformation(vh.iconSize, vh.iconSize, vh.iconSize, vh.iconSize)
                )
            }
        }
        vh.titleView.text = title
        val isDownloading: Boolean = variant == Variant.Loading
        vh.loadingView.let {
            // Both branches set the selected flag and the spinner because holders are recycled.
            // Without the reset, a row that showed a Loading item would keep its spinner when
            // rebound to an idle one.
            if (isDownloading) {
                vh.itemView.isSelected = true
                it.show()
            } else {
                vh.itemView.isSelected = false
                it.hide()
            }
        }
        vh.itemView.setOnClickListener(ExploreEffectClickListener(this, vh, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = R.layout.item_haptic_effect
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(layoutId, parent, false)
        val holder = ExploreEffectItemHolder(view)
        return holder
    }

    inner class ExploreEffectItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById<TextView>(R.id.text)
        val iconView: ImageView = view.findViewById<ImageView>(R.id.icon)
        val loadingView = view.findViewById<AVLoadingIndicatorView>(R.id.loading)
        /**
         * COMPLEX_UNIT_PX returns the value unchanged, so this is 20 pixels at any screen density.
         * It serves as the corner radius for both icon sources.
         */
        val iconSize: Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX,
            20f,
            view.context.resources.displayMetrics
        )

    }


}
