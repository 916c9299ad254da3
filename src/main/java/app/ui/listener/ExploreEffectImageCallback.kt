package app.ui.listener

import app.log.LogWrapper
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.transform.RoundedCornersTransformation
import com.mitaza.app.R
import com.mitaza.app.ui.adapter.ExploreEffectItemAdapter

class ExploreEffectImageCallback(val holder: ExploreEffectItemAdapter.ExploreEffectItemHolder) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) = Unit
    override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) = Unit
    override fun onCancel(request: ImageRequest) = Unit
    /**
     * onError receives the failure's throwable. It logs the throwable, then issues a second load
     * into the same icon view, built around the image_file drawable. That load is sized from
     * iconSize on all four values.
     */
    override fun onError(request: ImageRequest, throwable: Throwable) {
        LogWrapper.instance.debug(
            "CustomizeCommonAdapter", "image load error\uff1a " + throwable.message)
        val imgView = holder.iconView
        val context = imgView.context
        val imageLoader = context.imageLoader
        val size = holder.iconSize
        val request = ImageRequest.Builder(imgView.context)
            .data(R.drawable.image_file)
            .target(imgView)
            .crossfade(true)
            .transformations(RoundedCornersTransformation(size, size, size, size))
            .build()
        imageLoader.enqueue(request)
    }
}
