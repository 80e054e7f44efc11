/*
 * Drives the unicorn channel of an agreed MainActivity against the local Unicorn stub, using
 * receiveStaffMessage to play incoming staff messages. The stub is a process-wide object, so the
 * logout before each test clears its user, session and messages and sets the unread count back to
 * 0.
 */
package com.game.suiwan

import android.graphics.Bitmap
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.Unicorn
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnicornTest {
    private val main = launchAgreed().get()

    private fun unicorn(method: String, arguments: Any? = null) = main.dart("unicorn", method, arguments)

    @Before
    fun newSession() = Unicorn.logout()

    @Test
    fun openSetsTheUserAndReadsTheSession() {
        // The message raises the unread count to 1, and opening the session resets it to 0, which
        // the last assertion expects.
        Unicorn.receiveStaffMessage("hi")
        unicorn("open", mapOf("title" to "客服", "from" to "uri", "fromTitle" to "page", "vipStaffName" to "vip",
            "userId" to "u1", "token" to "t1", "userInfoData" to "[]"))
        assertEquals(listOf("u1", "t1", "[]"), Unicorn.userInfo!!.run { listOf(userId, authToken, data) })
        assertEquals("客服", Unicorn.sessionTitle)
        assertEquals(listOf("uri", "page", "链接成功", "vip"), Unicorn.source!!.run { listOf(uri, title, prompt, vipStaffName) })
        assertEquals(0, unicorn("getUnReadCount").value)
    }

    @Test
    fun logoutForgetsUserAndMessages() {
        unicorn("open", mapOf("userId" to "u1"))
        Unicorn.receiveStaffMessage("hi")
        unicorn("logout")
        assertNull(Unicorn.userInfo)
        assertEquals(0, unicorn("getUnReadCount").value)
        // With no message left, the reply still holds both keys, each null.
        assertEquals(mapOf("content" to null, "time" to null), unicorn("getLastMessage").value)
    }

    @Test
    fun lastMessageIsTheNewest() {
        Unicorn.receiveStaffMessage("a")
        Unicorn.receiveStaffMessage("b")
        val last = unicorn("getLastMessage").value as Map<*, *>
        assertEquals("b", last["content"])
        assertTrue(last["time"] is Long)
    }

    @Test
    fun unreadCountCountsSinceOpen() {
        Unicorn.receiveStaffMessage("a")
        Unicorn.receiveStaffMessage("b")
        assertEquals(2, unicorn("getUnReadCount").value)
    }

    @Test
    fun unreadChangesReachDartOnlyWhileListening() {
        // Trace: the listener sees the count go from 0 to 1 when a arrives, then back to 0 when
        // open is called, so two calls reach Dart. b arrives after removal and is not sent.
        val sent = main.flutterEngine!!.dartExecutor.binaryMessenger.sentToDart
        unicorn("addUnreadCountChangeListener")
        Unicorn.receiveStaffMessage("a")
        unicorn("open", emptyMap<String, Any>())
        unicorn("removeUnreadCountChangeListener")
        Unicorn.receiveStaffMessage("b")
        assertEquals(listOf("unicorn/unReadCountChangeListener/1", "unicorn/unReadCountChangeListener/0"),
            sent.map { (channel, call) -> "$channel/${call.method}/${call.arguments}" })
        // These calls carry no arguments, and each is still expected to be answered.
        assertTrue(listOf("open", "init", "logout", "addUnreadCountChangeListener", "removeUnreadCountChangeListener")
            .all { unicorn(it).replied })
        assertTrue(unicorn("other").notImplemented)
    }

    @Test
    fun imageLoaderGivesTheBitmapAtTheAskedSize() {
        val loader = GlideImageLoader(main)
        val path = writePng(40, 20)
        val sizes = mutableListOf<String>()
        val listener = object : ImageLoaderListener {
            override fun onLoadComplete(bitmap: Bitmap) {
                sizes += "${bitmap.width}x${bitmap.height}"
            }
        }
        loader.loadImage(path, 20, 10, listener)
        idleUntil { sizes.size == 1 }
        // A width of 0 is expected to give the image at its own 40x20 size rather than a resized
        // one.
        loader.loadImage(path, 0, 10, listener)
        idleUntil { sizes.size == 2 }
        assertEquals(listOf("20x10", "40x20"), sizes)
        // The synchronous load is expected to give null.
        assertNull(loader.loadImageSync(path, 20, 10))
    }
}
