package mediapicker

import android.app.Activity
import android.util.Log
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import imageengine.ImageEngineProvider
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class MediaPickerPlugin: FlutterPlugin, MethodCallHandler,ActivityAware {
  private lateinit var activity: Activity

  /// The MethodChannel that handles the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  /**
   * Holds the pending Flutter reply and answers it from whichever picker callback fires, either
   * results or cancel.
   */
  class PickerResultListener(private val result: Result,private val isEnableCrop: Boolean) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(localMedias: MutableList<LocalMedia>) {
      // Produces one map per non-null item, with the keys path, size, height and width.
      val list = localMedias.filterNotNull().map {
        Log.i("pickerImage", "是否压缩:${it.isCompressed}")
        Log.i("pickerImage", "压缩:" + it.compressPath)
        Log.i("pickerImage", "原图:" + it.path)
        Log.i("pickerImage", "绝对路径:" + it.realPath)
        Log.i("pickerImage", "是否裁剪:" + it.isCut)
        Log.i("pickerImage", "裁剪:" + it.cutPath)
        Log.i("pickerImage", "是否开启原图:" + it.isOriginal)
        Log.i("pickerImage", "原图路径:" + it.originalPath)
        Log.i("pickerImage", "Android Q 特有Path:" + it.androidQToPath)
        Log.i("pickerImage", "宽高: " + it.width + "x" + it.height)
        Log.i("pickerImage", "Size: " + it.size)
        Log.i("pickerImage", "mimeType: " + it.mimeType)

        return@map hashMapOf<String, Any>().apply {
          // A compressed file always wins, even after cropping. A crop is used only when no
          // compressed copy exists. Otherwise the original path is sent.
          when {
            it.isCut && !it.isCompressed -> {
              this["path"] = it.cutPath
            }
            !it.isCompressed -> {
              this["path"] = it.path
            }
            it.isCut && it.isCompressed -> {
              this["path"] = it.compressPath
            }
            else -> {
              this["path"] = it.compressPath
            }
          }

          // With cropping on, GIF and WebP images are sent by their real path, replacing whatever
          // path the branches above chose.
          if (isEnableCrop && (it.mimeType == "image/gif" || it.mimeType == "image/webp")){
            this["path"] = it.realPath
          }
          this["size"] = it.size
          this["height"] = it.height
          this["width"] = it.width
        }
      }

      result.success(list)
    }

    /**
     * A cancel replies with an empty list, so the Dart side always gets a list back.
     */
    override fun onCancel() {
      result.success(emptyList<Any>())
    }


  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "media_picker")
    channel.setMethodCallHandler(this)
  }


  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "pickerImage") {
      pickImage(call.arguments,result)
    } else  {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {

  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

  }

  override fun onDetachedFromActivity() {

  }

  /**
   * Each option falls back to a default when the key is missing: crop off, compress on, circle
   * off, quality 80, camera on and a maximum of 1. A value of the wrong type throws on its cast.
   */
  private fun pickImage(arguments: Any?,result: Result) {

    if (arguments is Map<*, *>) {
      val enableCrop = arguments["isEnableCrop"] as Boolean? ?: false
      val enableCompress = arguments["isCompress"] as Boolean? ?: true
      val circle = arguments["circleDimmedLayer"] as Boolean? ?: false
      val compressQuality = arguments["compressQuality"] as Int? ?: 80
      val isCamera = arguments["isCamera"] as Boolean? ?: true
      val maxNumber = arguments["maxNumber"] as Int? ?: 1

      // The listener is built with the same crop flag, so its GIF and WebP path rule matches the
      // picker setting.
      PictureSelector.create(activity)
              .openGallery(PictureMimeType.ofImage())
              .isGif(true)
              .isWebp(true)
              .isBmp(true)
              .isWeChatStyle(true)
              .maxSelectNum(maxNumber)
              .isEnableCrop(enableCrop)
              .isCompress(enableCompress)
              .isDragFrame(true)
              .freeStyleCropEnabled(true)
              .isCamera(isCamera)
              .rotateEnabled(true)
              .scaleEnabled(true)
              .circleDimmedLayer(circle)
              .withAspectRatio(1,1)
              .isDragFrame(true)
              .imageEngine(ImageEngineProvider.createImageEngine())
              .minimumCompressSize(100)
              .compressQuality(compressQuality)
              .forResult(PickerResultListener(result,enableCrop))
    }

  }

}
