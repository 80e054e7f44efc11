// Stand-in for Flutter's BinaryMessenger: the link to the Dart side. No Dart runs here: the Dart side
// (the start example, tests) sends calls with send, and finds what Android invoked in sentToDart.
package io.flutter.plugin.common

class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** Channel name and call of each invokeMethod, in the order Android sent them. */
    val sentToDart = ArrayList<Pair<String, MethodCall>>()

    /** Dart's call on a channel; false when nothing on the Android side handles that channel. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result): Boolean {
        val handler = handlers[channel] ?: return false
        handler.onMethodCall(call, result)
        return true
    }
}
