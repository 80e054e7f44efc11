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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MediaPickerTest {
    private val main = launchAgreed().get()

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

    private fun pick(options: Map<String, Any>): Reply {
        ReflectionHelpers.setStaticField(DoubleUtils::class.java, "lastClickTime", 0L)
        return main.dart("media_picker", "pickerImage", options)
    }

    @Test
    fun pickerImageOpensTheGalleryAndRepliesThePicks() {
        val reply = pick(mapOf("maxNumber" to 3, "isEnableCrop" to true, "isCompress" to false,
            "circleDimmedLayer" to true, "compressQuality" to 60, "isCamera" to false))
        val config = PictureSelectionConfig.getInstance()
        assertEquals(listOf(3, true, false, true, 60, false), listOf(config.maxSelectNum, config.enableCrop,
            config.isCompress, config.circleDimmedLayer, config.compressQuality, config.isCamera))
        val started = shadowOf(main).nextStartedActivity.component!!.className
        assertEquals(PictureSelectorWeChatStyleActivity::class.java.name, started)
        PictureSelectionConfig.listener.onResult(mutableListOf(media("/a.jpg")))
        assertEquals(listOf(mapOf("path" to "/a.jpg", "size" to 9L, "height" to 3, "width" to 4)), reply.value)
        val cancelled = pick(emptyMap())
        PictureSelectionConfig.listener.onCancel()
        assertEquals(emptyList<Any>(), cancelled.value)
        assertTrue(main.dart("media_picker", "other").notImplemented)
    }

    @Test
    fun missingOptionsTakeTheirDefaults() {
        pick(emptyMap())
        val config = PictureSelectionConfig.getInstance()
        assertEquals(listOf(1, false, true, false, 80, true), listOf(config.maxSelectNum, config.enableCrop,
            config.isCompress, config.circleDimmedLayer, config.compressQuality, config.isCamera))
    }

    @Test
    fun pathRules() {
        fun path(crop: Boolean, item: LocalMedia): Any? {
            val reply = Reply()
            MediaPickerPlugin.PickerResultListener(reply, crop).onResult(mutableListOf(item))
            return (reply.value as List<*>).map { (it as Map<*, *>)["path"] }.single()
        }
        assertEquals("/c", path(false, media("/o", cut = "/c")))
        assertEquals("/z", path(false, media("/o", cut = "/c", compress = "/z")))
        assertEquals("/z", path(true, media("/o", compress = "/z")))
        assertEquals("/real/g", path(true, media("/g", "image/gif", compress = "/z")))
        assertEquals("/real/w", path(true, media("/w", "image/webp")))
        assertEquals("/g", path(false, media("/g", "image/gif")))
    }

    @Test
    fun imageEngineLoadsIntoTheViews() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = ImageEngineProvider.createImageEngine()
        val views = List(3) { ImageView(activity).apply { layoutParams = ViewGroup.LayoutParams(8, 8) } }
        val path = writePng(8, 8)
        engine.loadImage(activity, path, views[0])
        engine.loadFolderImage(activity, path, views[1])
        engine.loadGridImage(activity, path, views[2])
        idleUntil { views.all { it.drawable != null } }
    }

    @Test
    fun previewPutsLongImagesIntoTheLongView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = ImageEngineProvider.createImageEngine()
        val loading = mutableListOf<String>()
        val callback = object : OnImageCompleteCallback {
            override fun onShowLoading() { loading += "show" }
            override fun onHideLoading() { loading += "hide" }
        }
        val image = ImageView(activity)
        val long = SubsamplingScaleImageView(activity)
        engine.loadImage(activity, writePng(10, 40), image, long, callback)
        idleUntil { long.hasImage() }
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(image.visibility, long.visibility))
        engine.loadImage(activity, writePng(20, 10), image, long, callback)
        idleUntil { image.drawable != null }
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(image.visibility, long.visibility))
        assertEquals(listOf("show", "hide", "show", "hide"), loading)
        assertNotNull(image.drawable)
    }
}
