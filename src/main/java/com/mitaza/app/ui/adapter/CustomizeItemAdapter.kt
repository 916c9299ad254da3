/*
 * Binds a list of local media entries into rows that show a file name, a cover thumbnail and a
 * formatted duration. Only one layout and one holder type are ever created, so every row runs
 * CustomizeItemMediaHolder.bind. That method first runs the base bind for the name and click
 * handler, then resolves the thumbnail and duration. The list passed in is held by reference, so
 * changes the caller makes to it show up only after it notifies the adapter.
 */
package com.mitaza.app.ui.adapter

import android.text.TextUtils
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
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import app.ui.listener.ItemClickListener
import java.io.File

class CustomizeItemAdapter(private val data: ArrayList<LocalMediaResource>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemClickListener: RecyclerViewItemClickListener<LocalMediaResource>? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // The cast always succeeds because onCreateViewHolder only creates
        // CustomizeItemMediaHolder, which is a subclass of this type.
        val vh = holder as CustomizeItemHolder
        vh.bind(item)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = R.layout.item_explore_video_list
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(layoutId, parent, false)
        val holder = CustomizeItemMediaHolder(view)
        return holder
    }

    /**
     * Open so the media holder can extend bind; the base part sets only the name and the row's
     * click handler.
     */
    open inner class CustomizeItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView = view.findViewById<TextView>(R.id.text_file_name)

        open fun bind(item: LocalMediaResource) {
            val name = item.fileName
            nameView.text = name
            // A new listener is attached on every bind and replaces the one for the row's previous
            // item, so a recycled row never keeps a stale item.
            itemView.setOnClickListener(ItemClickListener(this, this@CustomizeItemAdapter, item, 0))
        }
    }

    inner class CustomizeItemMediaHolder(view: View) : CustomizeItemHolder(view) {
        private val coverView = view.findViewById<ImageView>(R.id.cover)
        private val lengthView = view.findViewById<TextView>(R.id.text_file_length)
        /**
         * 8 dp converted to pixels for the current screen, for example 24 px at density 3.0, and
         * used for all four rounded corners.
         */
        private val cornerRadius: Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            view.context.resources.displayMetrics
        )

        override fun bind(item: LocalMediaResource) {
            super.bind(item)
            // Rows with no path show a fixed label in place of a duration and clear the cover. The
            // cast to File? picks Coil's File overload for the null value.
            if (TextUtils.isEmpty(item.path)) {
                lengthView.setText(R.string.me_header_media)
                coverView.load(null as File?)
                return
            }
            val filePath = item.path
            // The thumbnail sits next to the media file with a .png extension
            val index = filePath.lastIndexOf('.')
            // For /media/clip.mp4 this gives /media/clip.png. If that file cannot be loaded,
            // error() shows default_cover instead.
            val thumbPath = filePath.substring(0, index) + ".png"
            val file = File(thumbPath)
            coverView.load(file) {
                fallback(R.drawable.default_cover)
                error(R.drawable.default_cover)
                allowRgb565(true)
                transformations(
                    RoundedCornersTransformation(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                )
            }
            lengthView.text = TimeUtils.formatClock(item.duration.toInt())
        }

    }
}
