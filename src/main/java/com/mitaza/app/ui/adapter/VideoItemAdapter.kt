/*
 * Shows local media items as cover images with rounded corners and titles, and marks the item at
 * selectedIndex with a foreground drawable. Coil loads covers asynchronously. Items without a path
 * get the placeholder resource, and the others load a PNG derived from the media path, falling
 * back to the placeholder on error. The 8dp corner radius is converted to pixels once, using the
 * activity's display metrics, and passed into each holder. Clicks go to VideoItemClickListener,
 * which receives the adapter and the holder instead of a fixed position.
 */
package com.mitaza.app.ui.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.ui.listener.VideoItemClickListener

import coil.imageLoader
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

import com.mitaza.app.R
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

import java.io.File

class VideoItemAdapter(
    context: FragmentActivity,
    val items: List<LocalMediaResource>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemClickListener: RecyclerViewItemClickListener<LocalMediaResource>? = null

    var selectedIndex = 0

    /**
     * Converted to pixels because RoundedCornersTransformation takes pixel radii. At a display
     * density of 2.0 this is 16f.
     */
    val cornerRadius =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            context.resources.displayMetrics
        )

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_videos, parent, false)
        return VideoHolder(cornerRadius, root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as VideoHolder
        val localMediaResource = items[position]
        // Computed on each bind, so a new selectedIndex shows only after the affected rows are
        // rebound.
        val isSelected = position == selectedIndex
        val title = localMediaResource.title
        h.titleView.text = title
        // Both null and empty paths take the placeholder branch, so the !! below runs only for a
        // non-empty path.
        if (localMediaResource.path.isNullOrEmpty()) {
            val cornerR = h.cornerRadius
            h.coverView.apply {
                val request = ImageRequest.Builder(context)
                    .data(R.mipmap.placeholder)
                    .target(this)
                    .allowHardware(true)
                    .transformations(
                        RoundedCornersTransformation(
                            cornerR,
                            cornerR,
                            cornerR,
                            cornerR
                        )
                    )
                    .build()
                this.context.imageLoader.enqueue(request)
            }
        } else {
            // The cover image sits next to the media file with a .png extension
            val path = localMediaResource.path!!
            // Only the last dot counts: "/videos/clip.mp4" becomes "/videos/clip.png", and
            // "a.b.mp4" becomes "a.b.png".
            val imageFile = File(path.substring(0, path.lastIndexOf('.')) + ".png")
            val cornerR = h.cornerRadius
            h.coverView.apply {
                val request = ImageRequest.Builder(context).apply {
                    data(imageFile)
                        .target(h.coverView)
                    allowHardware(true)
                    transformations(
                        RoundedCornersTransformation(
                            cornerR,
                            cornerR,
                            cornerR,
                            cornerR
                        )
                    )
                    // A PNG that is missing or fails to load shows the placeholder instead.
                    error(R.mipmap.placeholder)
                }.build()
                this.context.imageLoader.enqueue(request)
            }
        }
        // The foreground is cleared explicitly in the other branch, because a recycled holder
        // would otherwise keep the selected overlay.
        if (isSelected) {
            h.coverView.foreground =
                ContextCompat.getDrawable(h.coverView.context, R.drawable.video_item_cover_bg)
        } else {
            h.coverView.foreground = null
        }
        h.itemView.setOnClickListener(
            VideoItemClickListener(this, h)
        )
    }

    /**
     * Declared as nested rather than inner, so the radius comes in through the constructor instead
     * of from the adapter.
     */
    class VideoHolder(
        val cornerRadius: Float,
        root: View
    ) : RecyclerView.ViewHolder(root) {
        val coverView = root.findViewById<ImageView>(R.id.cover)
        val titleView = root.findViewById<TextView>(R.id.title)
    }
}
