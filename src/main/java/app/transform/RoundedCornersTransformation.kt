/*
 * Produces a rounded-corner copy of a bitmap for an image-loading pipeline. transform sizes the
 * output from the requested Size and centers the input in it through a BitmapShader. It then fills
 * a rounded-rectangle path with that shader, so pixels outside the corners stay transparent. The
 * four radii alone drive cacheKey, equals and hashCode, so instances with the same radii are
 * interchangeable for caching.
 */
package app.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import androidx.annotation.Px
import app.pool.BitmapPool
import app.scale.ScaleCalculator
import coil.size.OriginalSize
import coil.size.PixelSize
import coil.size.Scale
import coil.size.Size
import kotlin.math.roundToInt

/**
 * Apply rounded corners to the input image and return a new Bitmap.
 */
class RoundedCornersTransformation(
        @Px val topLeft: Float = 0f,
        @Px val topRight: Float = 0f,
        @Px val bottomLeft: Float = 0f,
        @Px val bottomRight: Float = 0f
) : Transformation {
    init {
        // A negative radius throws IllegalArgumentException at construction.
        require(topLeft >= 0 && topRight >= 0 && bottomLeft >= 0 && bottomRight >= 0) {
            "All radii must be >= 0."
        }
    }

    override fun cacheKey() = "${javaClass.name}-$topLeft,$topRight,$bottomLeft,$bottomRight"

    override fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        val widthInt: Int
        val heightInt: Int
        when (size) {
            is PixelSize -> {
                // The target is divided by the FILL multiplier to express the output size in input
                // pixels; a 100x100 target with a multiplier of 2 gives a 50x50 output.
                val multiplier = ScaleCalculator.computeScale(
                        input.width, input.height,
                        size.width, size.height, scale = Scale.FILL)

                widthInt = (size.width / multiplier).roundToInt()
                heightInt = (size.height / multiplier).roundToInt()
            }

            is OriginalSize -> {
                widthInt = input.width
                heightInt = input.height
            }
        }

        // Falls back to ARGB_8888 when the input has no config, which keeps an alpha channel for
        // the transparent corners.
        val output = pool[widthInt, heightInt, input.config ?: Bitmap.Config.ARGB_8888]
        val canvas = Canvas(output).apply {
            // Clearing to transparent ensures the area outside the path keeps none of the pooled
            // bitmap's earlier pixels.
            drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        }

        // Center the input bitmap in the output.
        Matrix().let { matrix ->
            val dx = (widthInt - input.width).toFloat() / 2f
            // A negative offset crops evenly: a 200-px-wide input in a 100-px output gives dx =
            // -50. If the output is larger than the input, CLAMP repeats the edge pixels.
            val dy = (heightInt - input.height).toFloat() / 2f
            matrix.setTranslate(dx, dy)

            paint.shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                    .apply {
                        setLocalMatrix(matrix)
                    }
        }

        // Path.addRoundRect reads x/y pairs clockwise from the top-left corner, so bottomRight
        // must come before bottomLeft.
        val radii = floatArrayOf(
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
        )

        /* DRAW THE BITMAP USING THE MASK */
        val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        val path = Path().apply {
            addRoundRect(rect, radii, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
        return output
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is RoundedCornersTransformation && topLeft == other.topLeft &&
                topRight == other.topRight && bottomLeft == other.bottomLeft &&
                bottomRight == other.bottomRight)
    }

    /**
     * Combines the same four fields as equals, so equal instances produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = topLeft.hashCode()
        result = 31 * result + topRight.hashCode()
        result = 31 * result + bottomLeft.hashCode()
        result = 31 * result + bottomRight.hashCode()
        return result
    }

    override fun toString(): String {
        return "RoundedCornersTransformation(topLeft=$topLeft, topRight=$topRight, " +
                "bottomLeft=$bottomLeft, bottomRight=$bottomRight)"
    }
}
