/*
 * Serves Unicorn image requests through Glide: loadImage fetches the URL as a bitmap and delivers
 * it through an ImageLoadTarget to the caller's listener.
 */
package com.game.suiwan

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

class GlideImageLoader(context: Context) : UnicornImageLoader {
    /**
     * The application context ties Glide requests to the app's lifetime rather than to the
     * lifetime of the context passed in.
     */
    private val appContext: Context

    init {
        appContext = context.applicationContext
    }

    override fun loadImage(
        url: String,
        width: Int,
        height: Int,
        listener: ImageLoaderListener?
    ) {
        var w = width
        var h = height
        // Non-positive sizes load the image at its original size
        if (width <= 0 || height <= 0) {
            w = Target.SIZE_ORIGINAL
            h = Target.SIZE_ORIGINAL
        }
        Glide.with(appContext).asBitmap().load(url).into(ImageLoadTarget(w, h, listener))
    }

    override fun loadImageSync(uri: String, width: Int, height: Int): Bitmap? {
        return null
    }
}
