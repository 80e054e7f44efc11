// Stand-in for Flutter's FlutterEngine: holds the messenger and the plugins, runs no Dart.
package io.flutter.embedding.engine

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(context: Context) {
    class DartExecutor {
        val binaryMessenger = BinaryMessenger()
    }

    class Plugins(context: Context, messenger: BinaryMessenger) {
        private val binding = FlutterPlugin.FlutterPluginBinding(context, messenger)
        private val added = ArrayList<FlutterPlugin>()
        private var activityBinding: ActivityPluginBinding? = null

        /**
         * A plugin added twice is attached twice here, whereas Flutter's registry skips a plugin
         * whose class is already added.
         */
        fun add(plugin: FlutterPlugin) {
            added.add(plugin)
            plugin.onAttachedToEngine(binding)
        }

        fun attachToActivity(activity: Activity) {
            val b = ActivityPluginBinding(activity)
            activityBinding = b
            added.filterIsInstance<ActivityAware>().forEach { it.onAttachedToActivity(b) }
        }

        internal fun removeAll() {
            if (activityBinding != null) added.filterIsInstance<ActivityAware>().forEach { it.onDetachedFromActivity() }
            activityBinding = null
            added.forEach { it.onDetachedFromEngine(binding) }
            added.clear()
        }
    }

    val dartExecutor = DartExecutor()
    val plugins = Plugins(context.applicationContext, dartExecutor.binaryMessenger)

    fun destroy() {
        plugins.removeAll()
    }
}
