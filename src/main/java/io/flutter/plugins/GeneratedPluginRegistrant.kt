package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine
import mediapicker.MediaPickerPlugin
import talrorex.UnicornPlugin

/**
 * Adds the app's Flutter plugins to an engine.
 */
object GeneratedPluginRegistrant {
    fun registerWith(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(MediaPickerPlugin())
        flutterEngine.plugins.add(UnicornPlugin())
    }
}
