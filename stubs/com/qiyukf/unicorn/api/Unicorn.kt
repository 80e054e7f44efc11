// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api): one local session, no server,
// no screen. receiveStaffMessage plays the server's side.
package com.qiyukf.unicorn.api

import android.content.Context
import android.graphics.Bitmap
import com.qiyukf.nimlib.sdk.msg.model.IMMessage

class ConsultSource(val uri: String?, val title: String?, val custom: String?) {
    var prompt: String? = null
    var vipStaffName: String? = null
}

class YSFUserInfo {
    var userId: String? = null
    var authToken: String? = null
    var data: String? = null
}

fun interface UnreadCountChangeListener {
    fun onUnreadCountChange(count: Int)
}

interface ImageLoaderListener {
    fun onLoadComplete(bitmap: Bitmap)
}

interface UnicornImageLoader {
    fun loadImageSync(uri: String, width: Int, height: Int): Bitmap?

    fun loadImage(url: String, width: Int, height: Int, listener: ImageLoaderListener?)
}

object Unicorn {
    var context: Context? = null
        private set
    var imageLoader: UnicornImageLoader? = null
        private set
    var userInfo: YSFUserInfo? = null
        private set
    var sessionTitle: String? = null
        private set
    var source: ConsultSource? = null
        private set
    private val messages = ArrayList<IMMessage>()
    private val listeners = ArrayList<UnreadCountChangeListener>()
    private var unread = 0

    /**
     * Unlike the Qiyu SDK, which uses the app key to reach its service, this stub ignores appKey
     * and options and always returns true.
     */
    fun init(context: Context, appKey: String, options: Any?, imageLoader: UnicornImageLoader): Boolean {
        this.context = context
        this.imageLoader = imageLoader
        return true
    }

    fun setUserInfo(info: YSFUserInfo?): Boolean {
        userInfo = info
        return true
    }

    /** Opens the session; its messages are then read. */
    fun openServiceActivity(context: Context, title: String?, source: ConsultSource) {
        sessionTitle = title
        this.source = source
        setUnread(0)
    }

    fun logout() {
        userInfo = null
        sessionTitle = null
        source = null
        messages.clear()
        setUnread(0)
    }

    fun queryLastMessage(): IMMessage? = messages.lastOrNull()

    fun getUnreadCount(): Int = unread

    fun addUnreadCountChangeListener(listener: UnreadCountChangeListener, add: Boolean) {
        if (add) listeners.add(listener) else listeners.remove(listener)
    }

    /** The server's side: a staff message arrives in the session. */
    fun receiveStaffMessage(content: String) {
        messages.add(IMMessage(content, System.currentTimeMillis()))
        setUnread(unread + 1)
    }

    private fun setUnread(count: Int) {
        if (count == unread) return
        unread = count
        listeners.toList().forEach { it.onUnreadCountChange(count) }
    }
}
