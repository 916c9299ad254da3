package app.ui.listener

import app.log.LogWrapper
import com.mitaza.app.R
import com.mitaza.app.ui.adapter.ExploreEffectItemAdapter

class ExploreEffectImageCallback(val holder: ExploreEffectItemAdapter.ExploreEffectItemHolder) : coil.request.a_2.b {
    override fun b(request: coil.request.a_2) = Unit
    override fun a(request: coil.request.a_2, metadata: n.g_2.a_2) = Unit
    override fun c(request: coil.request.a_2) = Unit
    /**
     * d receives the failure's throwable. It logs the throwable, then issues a second load into
     * the same icon view, built around the image_file drawable. That load is sized from iconSize
     * on all four values.
     */
    override fun d(request: coil.request.a_2, throwable: Throwable) {
        LogWrapper.instance.debug(
            "CustomizeCommonAdapter", "image load error\uff1a " + throwable.message)
        val imgView = holder.iconImage
        val context = imgView.context
        val imageLoader = coil.a_2.a(context)
        val builder = coil.request.a_2.a_3(imgView.context)
        builder.c = R.drawable.image_file
        builder.b(imgView)
        builder.v = true
        val size = holder.iconSize
        builder.c(p.a_2(size, size, size, size))
        imageLoader.a(builder.a())
    }
}
