/*
 * A Glide target of the given size that passes each loaded bitmap to the listener, or drops it
 * when the listener is null.
 */
package com.game.suiwan

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener

class ImageLoadTarget(
    width: Int,
    height: Int,
    private val listener: ImageLoaderListener?
) : CustomTarget<Bitmap>(width, height) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (listener != null) {
            listener.onLoadComplete(resource)
        }
    }

    /**
     * Left empty because this target never keeps the bitmap it delivered.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}

}
