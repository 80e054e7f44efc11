/*
 * Helpers shared by the Robolectric tests. Reply records what the Android side answered, and dart
 * sends one call through the stub messenger of a MainActivity's engine. agree and launchAgreed
 * store the agreement flag before MainActivity is created, while idleUntil and writePng support
 * the tests that wait on Glide loads.
 */
package com.game.suiwan

import android.graphics.Bitmap
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Plays the Dart side: what one call on a channel got back. */
class Reply : MethodChannel.Result {
    var replied = false
    var value: Any? = null
    var notImplemented = false

    override fun success(result: Any?) {
        replied = true
        value = result
    }

    override fun notImplemented() {
        notImplemented = true
    }
}

fun MainActivity.dart(channel: String, method: String, arguments: Any? = null): Reply {
    val reply = Reply()
    // check throws when no handler is registered for the channel, so a call on an unhandled
    // channel fails the test instead of giving back an empty Reply.
    check(flutterEngine!!.dartExecutor.binaryMessenger.send(channel, MethodCall(method, arguments), reply))
    return reply
}

fun agree() = SharedPrefsHelper.instance.writeBoolean(RuntimeEnvironment.getApplication(), "show_agree_ment", true)

fun launchAgreed() = agree().let { Robolectric.buildActivity(MainActivity::class.java).setup() }

/** Runs the main looper until done, as Glide posts its results there from its own threads. */
fun idleUntil(done: () -> Boolean) {
    // 500 rounds of 20 ms allow about ten seconds of sleep before the wait fails.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

fun writePng(width: Int, height: Int): String {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, "${width}x$height.png")
    file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.path
}
