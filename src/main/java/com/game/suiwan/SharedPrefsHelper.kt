/*
 * A single shared instance reads and writes booleans in the private "FlutterSharedPreferences"
 * file. Reading a key that was never written gives false.
 */
package com.game.suiwan

import android.app.Application
import android.content.Context

class SharedPrefsHelper private constructor() {
    companion object {
        val instance = SharedPrefsHelper()
    }

    fun readBoolean(application: Application,key: String): Boolean {
        val sp = application.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        return sp.getBoolean(key, false)
    }

    fun writeBoolean(application: Application, key: String, value:Boolean) {
        val sp = application.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        // apply() updates the in-memory values at once and writes them to disk in the background.
        sp.edit().putBoolean(key, value).apply()
    }
}
