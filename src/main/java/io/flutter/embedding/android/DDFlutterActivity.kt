package io.flutter.embedding.android

import android.app.Activity
import io.flutter.embedding.engine.FlutterEngine

/**
 * Hosts a FlutterEngine that is not created in onCreate: a subclass calls onAttach once it may
 * start Flutter. The engine is destroyed with the activity, which detaches its plugins.
 */
open class DDFlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    protected fun onAttach() {
        val engine = FlutterEngine(this)
        flutterEngine = engine
        configureFlutterEngine(engine)
        engine.plugins.attachToActivity(this)
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

    override fun onDestroy() {
        flutterEngine?.destroy()
        super.onDestroy()
    }
}
