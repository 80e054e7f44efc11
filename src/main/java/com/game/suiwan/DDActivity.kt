package com.game.suiwan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

/**
 * The agreement screen. Agreeing stores the flag that MainActivity and MyApplication read, then
 * returns to MainActivity; declining only closes the screen.
 */
class DDActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dd)
        findViewById<View>(R.id.agree)?.setOnClickListener {
            SharedPrefsHelper.instance.writeBoolean(application, "show_agree_ment", true)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        findViewById<View>(R.id.decline)?.setOnClickListener { finish() }
    }
}
