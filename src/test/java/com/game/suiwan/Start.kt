/*
 * Walks the first-run path once and prints what happened. The launcher intent opens MainActivity,
 * which sends on to the agreement screen. Pressing agree gives the intent that builds the agreed
 * MainActivity, and that activity's cike.system answers are printed.
 */
package com.game.suiwan

import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android would, agrees, and plays the Dart side on cike.system.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val first = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        val agreement = shadowOf(first).nextStartedActivity
        println("launcher went to " + agreement.component!!.shortClassName)
        val screen = Robolectric.buildActivity(DDActivity::class.java, agreement).setup().get()
        screen.findViewById<View>(R.id.agree)!!.performClick()
        // Each activity is built from the intent its predecessor started, as Android would deliver
        // it.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        for (method in listOf("getChannel", "getMac")) {
            println("cike.system $method -> \"" + main.dart("cike.system", method).value + "\"")
        }
    }
}
