/*
 * Gives PictureSelector an ImageEngine that loads with Glide, built through createImageEngine so
 * the engine class stays private. Plain, folder and grid loads go straight into the given
 * ImageView. The preview load first decodes a Bitmap, so it can choose between a normal ImageView
 * and a SubsamplingScaleImageView by the image's proportions, and it reports the start and end of
 * loading through the optional callback.
 */
package imageengine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * Gives PictureSelector an ImageEngine that loads with Glide.
 */
object ImageEngineProvider {
    fun createImageEngine(): ImageEngine = GlideEngine()

    private class GlideEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * Shows loading through the callback; a long image goes to longImageView, any other to
         * imageView, and only the view that holds it stays visible.
         */
        override fun loadImage(
            context: Context,
            url: String,
            imageView: ImageView,
            longImageView: SubsamplingScaleImageView,
            callback: OnImageCompleteCallback?
        ) {
            callback?.onShowLoading()
            // A CustomTarget built without a size asks Glide for the original dimensions, so the
            // width and height checked below are those of the image, not of a view.
            Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callback?.onHideLoading()
                    if (MediaUtils.isLongImg(resource.width, resource.height)) {
                        longImageView.visibility = View.VISIBLE
                        imageView.visibility = View.GONE
                        // cachedBitmap tells the long view not to recycle a bitmap that Glide
                        // still manages.
                        longImageView.setImage(ImageSource.cachedBitmap(resource))
                    } else {
                        longImageView.visibility = View.GONE
                        imageView.visibility = View.VISIBLE
                        imageView.setImageBitmap(resource)
                    }
                }

                // On failure only the loading indicator ends; both views keep the visibility they
                // had.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback?.onHideLoading()
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }

        // Folder and grid thumbnails need no long-image handling, so they reuse the plain load.
        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) =
            loadImage(context, url, imageView)

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) =
            loadImage(context, url, imageView)
    }
}
