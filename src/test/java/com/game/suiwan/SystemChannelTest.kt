/*
 * Exercises the cike.system channel of an agreed MainActivity: going back to the desktop,
 * finishing, the wake lock, the manifest channel, and the MAC address from network interfaces or
 * WifiInfo. The ActivityController is kept so tests can drive onDestroy and check what it
 * releases.
 */
package com.game.suiwan

import android.content.Context
import android.net.wifi.WifiManager
import android.os.PowerManager
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockStatic
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowWifiInfo
import java.net.NetworkInterface
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class SystemChannelTest {
    private val controller = launchAgreed()
    private val main = controller.get()

    private fun nif(name: String, mac: ByteArray?): NetworkInterface = mock(NetworkInterface::class.java).also {
        `when`(it.name).thenReturn(name)
        `when`(it.hardwareAddress).thenReturn(mac)
    }

    /**
     * The static mock lasts only inside use. Mockito refuses a second static mock of the same
     * class on one thread while the first is open, so each call has to close its own.
     */
    private fun macWith(vararg interfaces: NetworkInterface) = mockStatic(NetworkInterface::class.java).use {
        it.`when`<Any> { NetworkInterface.getNetworkInterfaces() }.thenReturn(Collections.enumeration(interfaces.toList()))
        main.dart("cike.system", "getMac").value
    }

    @Test
    fun backDesktopMovesTheTaskBack() {
        assertEquals(true, main.dart("cike.system", "backDesktop").value)
        assertTrue(shadowOf(main).isTaskMovedToBack)
    }

    @Test
    fun getMacReadsWlan0() {
        val mac = byteArrayOf(0xAA.toByte(), 0xbb.toByte(), 0x0c, 1, 0x7f, -1)
        // The expected text shows the interface name matched regardless of case, and each byte
        // printed as two upper-case hex digits, with -1 as FF and 0x0c as 0C.
        assertEquals("AA:BB:0C:01:7F:FF", macWith(nif("eth0", byteArrayOf(1, 2, 3, 4, 5, 6)), nif("WLAN0", mac)))
        // Without a wlan0 interface, or with one that has no hardware address, the reply is an
        // empty string.
        assertEquals("", macWith(nif("eth0", byteArrayOf(1, 2, 3, 4, 5, 6))))
        assertEquals("", macWith(nif("wlan0", null)))
    }

    @Test
    fun macFromWifiInfoIsUpperCase() {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setMacAddress("0a:bc:de:f0:12:34")
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setConnectionInfo(info)
        assertEquals("0A:BC:DE:F0:12:34", main.getMacFromWifiInfo(main))
        assertEquals("", main.getMacFromWifiInfo(null))
    }

    @Test
    fun finishActivityDetachesTheEngineOnDestroy() {
        val messenger = main.flutterEngine!!.dartExecutor.binaryMessenger
        main.dart("cike.system", "finishActivity")
        assertTrue(main.isFinishing)
        controller.destroy()
        // After destroy, the plugins' channels are expected to have no handler, so send reports
        // false.
        assertFalse(messenger.send("media_picker", MethodCall("pickerImage", null), Reply()))
        assertFalse(messenger.send("unicorn", MethodCall("init", null), Reply()))
    }

    @Test
    fun lockScreenHoldsTheWakeLockUntilUnlockOrDestroy() {
        // Unlocking before any lock is taken must not fail.
        main.dart("cike.system", "unLockScreen")
        main.dart("cike.system", "lockScreen")
        val lock: PowerManager.WakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        main.dart("cike.system", "unLockScreen")
        assertFalse(lock.isHeld)
        main.dart("cike.system", "lockScreen")
        controller.destroy()
        assertFalse(lock.isHeld)
    }

    @Test
    fun getChannelRepliesTheManifestValue() {
        assertEquals("official", main.dart("cike.system", "getChannel").value)
    }
}
