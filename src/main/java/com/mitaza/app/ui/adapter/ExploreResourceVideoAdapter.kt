/*
 * Binds a list of ResourceWrapper entries to rows that each show a title, a cover image, a play
 * button, a fail icon and a download progress bar with percent text. A wrapper with a local
 * resource is shown as ready to play, and Coil loads its cover from a PNG beside the media file.
 * Otherwise, a wrapper with a zip shows a placeholder cover and a status picked from its
 * downloadState. Views are found once per Holder and reused, so each branch sets the visibility of
 * all four status views again. Row clicks go to an ExploreResourceClickListener that gets this
 * adapter, the holder and the bound position.
 */
package com.mitaza.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.mitaza.app.R
import com.mitaza.app.entity.ResourceWrapper
import com.mitaza.app.entity.type.DownloadStatus
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import app.ui.listener.ExploreResourceClickListener
import app.ui.listener.ExploreResourceImageCallback
import java.io.File
import kotlin.math.roundToInt

/**
 * The adapter keeps a reference to the caller's list rather than a copy, so changes made to that
 * list show up on the next bind.
 */
class ExploreResourceVideoAdapter(context: Context, val resources: ArrayList<ResourceWrapper>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemClickListener: RecyclerViewItemClickListener<ResourceWrapper>? = null

    override fun getItemCount(): Int {
        return resources.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val resourceWrapper = resources[position]
        val text = holder.titleView
        val coverView = holder.coverView
        val failIcon = holder.failIcon
        val playBtn = holder.playButton
        val progressIndicator = holder.progressIndicator
        val progressText = holder.progressText

        // A local resource takes precedence over a zip when a wrapper has both; when it has
        // neither, only the click listener below is rebound.
        if (resourceWrapper.resource != null) {
            val localMediaResource = resourceWrapper.resource
            localMediaResource?.let {
                progressText.visibility = View.GONE
                progressIndicator.visibility = View.GONE
                text.text = it.title
                playBtn.visibility = View.VISIBLE
                failIcon.visibility = View.GONE
                // the cover image lies next to the media file, with a .png extension
                val coverPath = it.path.substring(0, it.path.lastIndexOf('.')) + ".png"
                // The tag pairs the file name with the holder's adapter position, for example
                // "clip.mp4 + 3", and it is set before the load request is queued.
                coverView.tag = it.fileName + " + " + holder.bindingAdapterPosition
                // For a path such as /v/clip.mp4 the cover file is /v/clip.png; only the last dot
                // counts, so /v/a.b.mp4 becomes /v/a.b.png.
                val cover: File = File(coverPath)
                // The image is delivered to coverView as the target, while
                // ExploreResourceImageCallback receives the request's events together with the
                // holder and the resource.
                coverView.context.imageLoader.enqueue(ImageRequest.Builder(coverView.context)
                    .data(cover)
                    .target(coverView)
                    .allowHardware(true)
                    .listener(ExploreResourceImageCallback(holder, it))
                    .build())
            }
        } else if (resourceWrapper.zip != null) {
            resourceWrapper.zip?.let {
                text.text = coil.memory.FileUtil.nameWithoutExtension(it.name)
                coverView.tag = it.name + " + " + holder.bindingAdapterPosition
                // A zip has no cover file of its own, so the placeholder mipmap goes through the
                // same loader and target as a real cover.
                coverView.context.imageLoader.enqueue(ImageRequest.Builder(coverView.context)
                    .data(R.mipmap.ic_picture)
                    .target(coverView)
                    .allowHardware(true)
                    .build())
                // The not-downloaded and waiting states hide every status view; any state other
                // than the four listed shows only the play button.
                when (it.downloadState) {
                    DownloadStatus.UnDownload.state, DownloadStatus.WaitDownLoad.state -> {
                        playBtn.visibility = View.GONE
                        failIcon.visibility = View.GONE
                        progressIndicator.visibility = View.GONE
                        progressText.visibility = View.GONE
                    }

                    DownloadStatus.DownLoading.state -> {
                        progressText.visibility = View.VISIBLE
                        progressIndicator.visibility = View.VISIBLE
                        playBtn.visibility = View.GONE
                        failIcon.visibility = View.GONE
                        // This is the percentage of bytes received; for example, 1 of 3 gives
                        // 33.33, which roundToInt turns into 33, shown as "33%" and set on the bar
                        // with animation.
                        val downloadProgress =
                            it.downloadedSize.toDouble() / it.originalSize.toDouble() * 100.0
                        progressText.text = String.format("%d%%", downloadProgress.roundToInt())
                        progressIndicator.setProgress(downloadProgress.roundToInt(), true)
                    }

                    DownloadStatus.DownloadFail.state -> {
                        failIcon.visibility = View.VISIBLE
                        playBtn.visibility = View.GONE
                        progressIndicator.visibility = View.GONE
                        progressText.visibility = View.GONE
                    }

                    else -> {
                        failIcon.visibility = View.GONE
                        playBtn.visibility = View.VISIBLE
                        progressText.visibility = View.GONE
                        progressIndicator.visibility = View.GONE
                    }
                }
            }
        }
        // The listener captures the position as it was at this bind.
        holder.itemView.setOnClickListener(ExploreResourceClickListener(this, holder, position))
    }

    /**
     * There is only one view type; the row is inflated without attaching, because RecyclerView
     * adds it to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_explore_video_resource, parent, false))
    }

    /**
     * Looks up each child view once when the row is created, so binds only assign to these fields.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.item_explore_video_resource_label)
        val coverView: ImageView = itemView.findViewById(R.id.media_img)
        val failIcon: View = itemView.findViewById(R.id.error_icon)
        val playButton: View = itemView.findViewById(R.id.play)
        val progressText: TextView =
            itemView.findViewById(R.id.item_explore_video_resource_download_progress_text)
        val progressIndicator: LinearProgressIndicator =
            itemView.findViewById(R.id.item_explore_video_resource_download_progress)
    }
}
