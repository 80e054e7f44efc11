/*
 * Drives the media_picker channel of an agreed MainActivity, and the Glide image engine. The test
 * fires the picker's static listener in PictureSelectionConfig itself, then reads both the reply
 * and the options the plugin stored in the shared PictureSelectionConfig instance. pathRules calls
 * the plugin's result listener directly to pin down which path of a LocalMedia is replied.
 */
package com.game.suiwan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.DoubleUtils
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import imageengine.ImageEngineProvider
import mediapicker.MediaPickerPlugin
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MediaPickerTest {
    private val main = launchAgreed().get()

    /**
     * The cut and compress flags follow whether those paths are given. realPath is the path with
     * /real in front, so pathRules can tell it apart.
     */
    private fun media(path: String, mime: String = "image/jpeg", cut: String? = null, compress: String? = null) =
        LocalMedia().apply {
            this.path = path
            realPath = "/real$path"
            mimeType = mime
            cutPath = cut
            isCut = cut != null
            compressPath = compress
            isCompressed = compress != null
            size = 9
            width = 4
            height = 3
        }

    private fun open(options: Map<String, Any>): Reply {
        // DoubleUtils keeps the time of the last click in this static field. Zeroing it keeps the
        // picker's fast-click guard from ignoring an open that comes right after the previous one.
        ReflectionHelpers.setStaticField(DoubleUtils::class.java, "lastClickTime", 0L)
        return main.dart("media_picker", "pickerImage", options)
    }

    private fun pick(options: Map<String, Any>): List<Any> {
        val reply = open(options)
        PictureSelectionConfig.listener.onResult(mutableListOf(media("/a.jpg")))
        return PictureSelectionConfig.getInstance().run {
            listOf(maxSelectNum, enableCrop, isCompress, circleDimmedLayer, compressQuality, isCamera, reply.value!!)
        }
    }

    @Test
    fun pickerImageOpensTheGalleryAndRepliesThePicks() {
        val picked = listOf(mapOf("path" to "/a.jpg", "size" to 9L, "height" to 3, "width" to 4))
        assertEquals(listOf(3, true, false, true, 60, false, picked), pick(mapOf("maxNumber" to 3, "isEnableCrop" to true,
            "isCompress" to false, "circleDimmedLayer" to true, "compressQuality" to 60, "isCamera" to false)))
        assertEquals(PictureSelectorWeChatStyleActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // With no options, the expected defaults are one pick, no crop, compression at quality 80,
        // no circle layer and the camera offered.
        assertEquals(listOf(1, false, true, false, 80, true, picked), pick(emptyMap()))
        val cancelled = open(emptyMap())
        PictureSelectionConfig.listener.onCancel()
        // A cancel is expected to reply with an empty list rather than leave the reply unanswered.
        assertEquals(emptyList<Any>(), cancelled.value)
        assertTrue(main.dart("media_picker", "other").notImplemented)
    }

    @Test
    fun pathRules() {
        fun path(crop: Boolean, item: LocalMedia) = Reply().also {
            MediaPickerPlugin.PickerResultListener(it, crop).onResult(mutableListOf(item))
        }.value.toString().substringAfter("path=").substringBefore(",")
        assertEquals("/c", path(false, media("/o", cut = "/c")))
        assertEquals("/z", path(false, media("/o", cut = "/c", compress = "/z")))
        assertEquals("/z", path(true, media("/o", compress = "/z")))
        // For a GIF with cropping on, the expected path is realPath, even though a compressed path
        // is set.
        assertEquals("/real/g", path(true, media("/g", "image/gif", compress = "/z")))
        assertEquals("/g", path(false, media("/g", "image/gif")))
    }

    @Test
    fun imageEngineLoadsIntoTheViews() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = ImageEngineProvider.createImageEngine()
        // Fixed 8x8 layout parameters give Glide a target size for views that are never laid out,
        // so these loads can complete.
        val views = List(3) { ImageView(activity).apply { layoutParams = ViewGroup.LayoutParams(8, 8) } }
        engine.loadImage(activity, writePng(8, 8), views[0])
        engine.loadFolderImage(activity, writePng(8, 8), views[1])
        engine.loadGridImage(activity, writePng(8, 8), views[2])
        val loading = mutableListOf<String>()
        val callback = object : OnImageCompleteCallback {
            override fun onShowLoading() { loading += "show" }
            override fun onHideLoading() { loading += "hide" }
        }
        val long = SubsamplingScaleImageView(activity)
        engine.loadImage(activity, writePng(10, 40), views[0], long, callback)
        idleUntil { views.all { it.drawable != null } && long.hasImage() }
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(views[0].visibility, long.visibility))
        // Clearing the drawable that loadFolderImage left lets the next wait see the new load
        // finish.
        views[1].setImageDrawable(null)
        engine.loadImage(activity, writePng(20, 10), views[1], long, callback)
        idleUntil { views[1].drawable != null }
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(views[1].visibility, long.visibility))
        assertEquals(listOf("show", "hide", "show", "hide"), loading)
    }
}
