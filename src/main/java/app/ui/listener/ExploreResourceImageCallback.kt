package app.ui.listener

import app.log.LogWrapper
import com.mitaza.app.R
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.ui.adapter.ExploreResourceVideoAdapter

class ExploreResourceImageCallback(val holder: ExploreResourceVideoAdapter.Holder, val resource: LocalMediaResource) : coil.request.a_2.b {
    override fun b(request: coil.request.a_2) = Unit
    override fun a(request: coil.request.a_2, metadata: n.g_2.a_2) = Unit
    override fun c(request: coil.request.a_2) = Unit
    override fun d(request: coil.request.a_2, throwable: Throwable) {
        LogWrapper.instance.debug(
            "ExploreResourceVideoAdapter", "image load error\uff1a " + throwable.message)
        // The fallback runs only if the cover's tag still matches this resource and the holder's
        // current position, for example "clip.mp4 + 3". A holder rebound to another item is left
        // alone.
        if (holder.cover.tag == resource.fileName + " + " + holder.bindingAdapterPosition) {
            val imgView = holder.cover
            val context = imgView.context
            val imageLoader = coil.a_2.a(context)
            val builder = coil.request.a_2.a_3(imgView.context)
            // The second load puts the image_file drawable into the cover view.
            builder.c = R.drawable.image_file
            builder.b(imgView)
            builder.v = true
            imageLoader.a(builder.a())
        }
    }
}
