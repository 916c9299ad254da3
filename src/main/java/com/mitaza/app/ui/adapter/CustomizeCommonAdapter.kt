/*
 * Shows a list of resources as video or audio rows, depending on layoutType. Each row wraps either
 * a local resource or a zip entry that may still be downloading. Rows are bound through the
 * holder's bind method: the shared base sets click, long-click and pin listeners and the selection
 * and pin views, then shows either the resource's name and duration or the zip's download state,
 * and the video and audio subclasses add a cover image or a scrolling name. Selection, layout type
 * and the listeners live on the adapter and are read by the holders while they bind.
 */
package com.mitaza.app.ui.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.entity.ResourceWrapper
import com.mitaza.app.entity.type.DownloadStatus
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.utils.Variant
import com.mitaza.app.widget.loading.AVLoadingIndicatorView
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import kotlin.math.roundToInt
import app.ui.listener.AdapterClickListener
import app.ui.listener.ClickDispatcher3
import app.ui.listener.ItemLongClickListener
import app.log.LogWrapper
import java.io.File

class CustomizeCommonAdapter(private val items: List<ResourceWrapper>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared holder that finds the views common to both row layouts once, when it is created.
     */
    open inner class CustomizeItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileNameText: TextView = view.findViewById(R.id.text_file_name)
        val progressText: TextView = view.findViewById(R.id.text_progress)
        val downloadStatusIcon: ImageView = view.findViewById(R.id.icon_download_status)
        val progressBar: LinearProgressIndicator = view.findViewById(R.id.progress)
        val fileLengthText: TextView = view.findViewById(R.id.text_file_length)
        /**
         * Declared nullable, so the calls on it go through ?. and do nothing when this layout has
         * no such view.
         */
        val loadingIndicator: AVLoadingIndicatorView? = view.findViewById(R.id.av_img_file_decompressing)
        val toppingEditLayout: RelativeLayout = view.findViewById(R.id.lay_topping_edit)
        val toppingIcon: ImageView = view.findViewById(R.id.ic_topping_icon)
        val toppingTagIcon: ImageView = view.findViewById(R.id.ic_topping_tag)
        val toppingNameText: TextView = view.findViewById(R.id.tv_topping_name)
        val pinLayout: FrameLayout = view.findViewById(R.id.layout_pin)

        open fun bind(resWrapper: ResourceWrapper) {
            itemView.setOnClickListener(AdapterClickListener(this@CustomizeCommonAdapter, this, resWrapper, 0))
            itemView.setOnLongClickListener(ItemLongClickListener(this@CustomizeCommonAdapter, this))

            // Only the selected row shows the pin edit layout, and clearSelection hides it again
            // by rebinding the old row.
            val isSelected = selectedPosition == this.bindingAdapterPosition
            toppingEditLayout.visibility = if (isSelected) View.VISIBLE else View.GONE
            toppingIcon.visibility = if (resWrapper.isTopping) View.VISIBLE else View.GONE
            toppingTagIcon.setImageResource(if (resWrapper.isTopping) R.drawable.topping_tag_red else R.drawable.topping_tag_blue)
            toppingNameText.text = AppUtils.getString2(if (resWrapper.isTopping) R.string.topping else R.string.not_topping)
            toppingEditLayout.setOnClickListener(ClickDispatcher3(this@CustomizeCommonAdapter, 0))
            // A new pin listener is built on every bind, so it always refers to the current
            // wrapper and holder.
            pinLayout.setOnClickListener(ToppingClickListener(pinLayout, resWrapper, this@CustomizeCommonAdapter, this))

            // The let block ends in an assignment, so it yields Unit and the zip branch runs only
            // when resource is null. If both are null, the row keeps whatever the recycled views
            // last showed.
            resWrapper.resource?.let { effect ->

                fileNameText.text = effect.fileName.substringBeforeLast(".")
                downloadStatusIcon.visibility = View.GONE

                resetProgress()
                fileLengthText.visibility = View.VISIBLE
                fileLengthText.text =
                    TimeUtils.formatClock(effect.duration.toInt())
            } ?: resWrapper.zip?.let { zipRes ->
                fileNameText.text = coil.memory.FileUtil.nameWithoutExtension(zipRes.name)
                downloadStatusIcon.isVisible = true
                fileLengthText.isVisible = false
                // The length text is cleared here, so the final else branch shows an empty length
                // field for zip rows.
                fileLengthText.text = ""
                when {
                    zipRes.downloadState == DownloadStatus.UnDownload.state -> {//1.缺失
                        downloadStatusIcon.setImageResource(R.drawable.ic_download)
                        resetProgress()
                    }

                    zipRes.downloadState == DownloadStatus.WaitDownLoad.state -> {//2.等待下载
                        downloadStatusIcon.setImageResource(R.drawable.ic_loading_wait)
                        resetProgress()
                    }

                    zipRes.downloadState == DownloadStatus.DownLoading.state -> {//3.下载中


                        downloadStatusIcon.isVisible = false
                        // Visibility is only changed when it differs from the current value, so
                        // repeated progress updates leave the views as they are.
                        if (progressBar.visibility != View.VISIBLE) {
                            progressBar.visibility = View.VISIBLE
                        }

                        if (progressText.visibility != View.VISIBLE) {
                            progressText.visibility = View.VISIBLE
                        }

                        // For example, 250 of 1000 bytes gives 25.0, which sets the bar to 25 and
                        // the text to "25%".
                        val progress = zipRes.downloadedSize.toDouble() / zipRes.originalSize * 100
                        // The false argument sets the progress without animating it.
                        progressBar.setProgress(progress.roundToInt(), false)
                        progressText.text = "%d%%".format(progress.roundToInt())
                    }

                    zipRes.downloadState == DownloadStatus.DownloadFail.state -> {//5.下载失败
                        downloadStatusIcon.setImageResource(R.drawable.ic_download_error)
                        resetProgress()
                    }

                    else -> {
                        fileLengthText.isVisible = true
                        downloadStatusIcon.isVisible = false
                        resetProgress()
                    }
                }
            }
        }

        /**
         * Sets the bar back to 0 and hides both the bar and its percentage text. The visibility
         * checks only write the value when the view is still visible.
         */
        fun resetProgress() {
            progressBar.setProgress(0)

            if (progressBar.isVisible) {
                progressBar.visibility = View.GONE
            }


            if (progressText.isVisible) {
                progressText.visibility = View.GONE
            }
        }

        /**
         * Flips the pin flag on the wrapper and reports the change. It does not rebind the row
         * itself, so the new pin state appears on the next bind.
         */
        inner class ToppingClickListener(
            private val pinLayout: FrameLayout,
            private val resWrapper: ResourceWrapper,
            private val customizeAdapter: CustomizeCommonAdapter,
            private val holder: CustomizeItemHolder
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                // The pin view stops taking clicks until the delayed reset below runs, so a second
                // tap within 500 ms cannot flip the flag back.
                pinLayout.isClickable = false
                resWrapper.isTopping = !resWrapper.isTopping
                customizeAdapter.toppingListener?.let {
                    it.onItemClicked(
                        holder.bindingAdapterPosition,
                        resWrapper,
                        holder.toppingEditLayout
                    )
                }

                pinLayout.postDelayed(ClickableResetRunnable(pinLayout), 500)
            }

            inner class ClickableResetRunnable(private val view: View) : Runnable {
                override fun run() {
                    view.isClickable = true
                }
            }
        }
    }

    /**
     * Video row that adds a cover image and a bottom background to the shared binding.
     */
    inner class VideoHolder(view: View) : CustomizeItemHolder(view) {
        private val coverImage = view.findViewById<ImageView>(R.id.cover)
        private val bottomBackground = view.findViewById<View>(R.id.view_bottom_bg)

        init {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, view.context.resources.displayMetrics
            )
        }

        override fun bind(resWrapper: ResourceWrapper) {
            super.bind(resWrapper)
            // The cover is looked up next to the media file with its extension swapped: for
            // "/x/clip.mp4" it tries "/x/clip.png", then "/x/clip.PNG", and otherwise uses
            // "/x/clip.jpg" even if that file does not exist.
            if (resWrapper.resource != null) {

                val resource = resWrapper.resource!!
                val path = resource.path
                val endSingIndex = resource.path.lastIndexOf('.')
                val imageFile = File("${path.substring(0, endSingIndex)}.png")
                val image2File = File("${path.substring(0, endSingIndex)}.PNG")
                val image3File = File("${path.substring(0, endSingIndex)}.jpg")


                with(coverImage) {
                    // The tag records which item and position this request was made for.
                    tag = "${resource.fileName} + ${bindingAdapterPosition}"

                    var file = if (imageFile.exists()) {
                        imageFile
                    } else if (image2File.exists()) {
                        image2File
                    } else {
                        image3File
                    }

                    load(file) {
                        listener(onError = { _, throwable ->
                            LogWrapper.debug(
                                "CustomizeCommonAdapter", "image load error： ${throwable.message}"
                            )

                            if (this@with.tag == "${resource.fileName} + ${bindingAdapterPosition}") {
                                load(R.mipmap.cover) {
                                    crossfade(true)
                                }
                            }
                        })
                        crossfade(true)
                    }
                }
                // Rows for local resources always show the bottom background.
                bottomBackground.isVisible = true
            } else {
                resWrapper.zip?.let { zipRes ->
                    with(coverImage) {
                        // Zip rows always get the default cover image, and the bottom background
                        // shows only once the download has finished.
                        tag = "${zipRes.name} + ${bindingAdapterPosition}"

                        load(R.mipmap.default_cover) {
                            crossfade(true)
                        }

                        if (zipRes.downloadState == DownloadStatus.DownLoadFinish.state) {
                            bottomBackground.isVisible = true
                        } else {
                            bottomBackground.isVisible = false
                        }

                    }
                }
            }
        }
    }

    /**
     * Audio row whose file name scrolls and whose loading indicator shows only for resources whose
     * state is not Variant.SecondVariant.
     */
    inner class AudioHolder(view: View) : CustomizeItemHolder(view) {
        override fun bind(resWrapper: ResourceWrapper) {
            super.bind(resWrapper)
            if (resWrapper.resource != null) {
                val resource = resWrapper.resource!!
                if (resource.state is Variant.SecondVariant)  {
                    // 禁用滚动
                    fileNameText.isFocusable = false
                    fileNameText.isSelected = false
                    loadingIndicator?.hide()
                } else {
                    fileNameText.isFocusable = true
                    // Focus and selected state are both set because a TextView runs its marquee
                    // while it is selected or focused.
                    fileNameText.isSelected = true
                    loadingIndicator?.show()
                }
            } else {
                // Zip rows are handled like the Variant.SecondVariant case: no scrolling name and
                // no indicator.
                resWrapper.zip?.let {
                    // 禁用滚动
                    fileNameText.isFocusable = false
                    fileNameText.isSelected = false
                    loadingIndicator?.hide()
                }
            }
        }
    }

    // 0 使用视频布局，其他值使用音频布局
    var layoutType: Int = 0

    /**
     * Stores the index of the selected row, or NO_POSITION when no row is selected. The holders
     * read it on bind to decide whether the pin edit layout shows.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    var itemClickListener: RecyclerViewItemClickListener<ResourceWrapper>? = null

    /**
     * Called by the pin listener with the row's position, its wrapper and its pin edit layout.
     */
    var toppingListener: RecyclerViewItemClickListener<ResourceWrapper>? = null

    /**
     * Rebinds only the row that was selected, and does nothing when no row is selected.
     */
    fun clearSelection() {
        val previousPosition = selectedPosition
        if (previousPosition != RecyclerView.NO_POSITION) {
            selectedPosition = RecyclerView.NO_POSITION
            notifyItemChanged(previousPosition)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * viewType is ignored, so all rows share the one layout that layoutType chooses.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (layoutType == 0) {
            val data = LayoutInflater.from(parent.context).inflate(R.layout.item_customize_video, parent, false)
            VideoHolder(data)
        } else {
            val data = LayoutInflater.from(parent.context).inflate(R.layout.item_customize_audio, parent, false)
            AudioHolder(data)
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates VideoHolder or AudioHolder, which
        // both extend CustomizeItemHolder.
        val viewHolder = holder as CustomizeItemHolder
        viewHolder.bind(items[position])
    }
}
