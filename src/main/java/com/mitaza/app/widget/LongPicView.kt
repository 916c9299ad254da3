package com.mitaza.app.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.mitaza.app.databinding.LayoutLongBinding
import java.io.InputStream

/**
 * Shows a picture taller than the screen at the view's width, scrolled vertically. The picture is
 * cut into strips of at most [STRIP_HEIGHT] pixels so that no single bitmap is too tall to draw.
 */
class LongPicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private val binding = LayoutLongBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Decodes the picture from [source] (closed afterwards) and replaces what is shown. A stream
     * that holds no picture leaves the view empty.
     */
    fun setImageSource(source: InputStream) {
        val bitmap = source.use { BitmapFactory.decodeStream(it) }
        binding.root.removeAllViews()
        bitmap ?: return
        var top = 0
        while (top < bitmap.height) {
            val height = minOf(STRIP_HEIGHT, bitmap.height - top)
            val strip = Bitmap.createBitmap(bitmap, 0, top, bitmap.width, height)
            binding.root.addView(ImageView(context).apply {
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_XY
                setImageBitmap(strip)
            }, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            top += height
        }
    }

    companion object {
        private const val STRIP_HEIGHT = 2048
    }
}
