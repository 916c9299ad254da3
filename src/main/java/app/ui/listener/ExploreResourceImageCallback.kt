/*
 * Handles image loads for a video adapter holder's cover: start, success and cancel do nothing,
 * while an error is logged and may load a fallback drawable into the cover.
 */
package app.ui.listener

import app.log.LogWrapper
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.ImageResult
import com.mitaza.app.R
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.ui.adapter.ExploreResourceVideoAdapter

class ExploreResourceImageCallback(val holder: ExploreResourceVideoAdapter.Holder, val resource: LocalMediaResource) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) = Unit
    override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) = Unit
    override fun onCancel(request: ImageRequest) = Unit
    override fun onError(request: ImageRequest, throwable: Throwable) {
        LogWrapper.instance.debug(
            "ExploreResourceVideoAdapter", "image load error\uff1a " + throwable.message)
        // The fallback loads only while the cover's tag still equals the file name, " + ", and the
        // holder's binding position, e.g. a.mp4 at position 3 needs tag "a.mp4 + 3".
        if (holder.coverView.tag == resource.fileName + " + " + holder.bindingAdapterPosition) {
            val imgView = holder.coverView
            val context = imgView.context
            val imageLoader = context.imageLoader
            val request = ImageRequest.Builder(imgView.context)
                .data(R.drawable.image_file)
                .target(imgView)
                .crossfade(true)
                .build()
            imageLoader.enqueue(request)
        }
    }
}
