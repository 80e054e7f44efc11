package com.game.suiwan

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.qiyukf.unicorn.api.ImageLoaderListener

/**
 * Hands the requested size to its base class. With a null listener, loaded bitmaps are dropped.
 */
class ImageLoadTarget(
    width: Int,
    height: Int,
    private val listener: ImageLoaderListener?
) : com.bumptech.glide.request.target.CustomTarget<Bitmap>(width, height) {
    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
        if (listener != null) {
            listener.onLoadComplete(resource)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {}

}
