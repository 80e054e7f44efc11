/*
 * Checks with Robolectric what the application and the two activities do before and after the
 * agreement flag is stored. The application that Robolectric creates for each test has already run
 * onCreate without the flag. Tests that need the agreed state set the flag with agree, then either
 * rerun onCreate or launch MainActivity through the helpers in Dart.kt.
 */
package com.game.suiwan

import android.view.View
import com.huawei.hms.support.common.ActivityMgr
import com.netease.nimlib.sdk.NIMClient
import com.qiyukf.unicorn.api.Unicorn
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import h.h.b.a.a
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication() as MyApplication

    @Test
    fun startWithoutAgreementOnlyConfigures() {
        val options = NIMClient.options!!
        assertTrue(options.disableAwake)
        assertEquals("YOUR_HUAWEI_APP_ID", options.mixPushConfig!!.hwAppId)
        assertEquals("oppo", options.mixPushConfig!!.oppoCertificateName)
        assertEquals(R.layout.upgrade_dialog, Beta.upgradeDialogLayoutId)
        assertEquals(R.layout.upgrade_tip_dialog, Beta.tipsDialogLayoutId)
        // The checks use NotSame rather than null because these SDK objects hold state for the
        // whole process, so an earlier test may have left its own application there. Only this
        // test's application must be absent.
        assertNotSame(app, Bugly.applicationContext)
        assertNotSame(app, Unicorn.context)
        assertNotSame(app, ActivityMgr.INST.application)
        assertNotSame(app, a.context)
    }

    @Test
    fun startAfterAgreementStartsTheSdks() {
        agree()
        // Robolectric ran onCreate before the flag existed, so it is called again to take the
        // agreed path.
        app.onCreate()
        assertSame(app, Bugly.applicationContext)
        assertSame(app, Unicorn.context)
        assertTrue(Unicorn.imageLoader is GlideImageLoader)
        assertSame(app, ActivityMgr.INST.application)
        assertSame(app, a.context)
    }

    @Test
    fun mainActivityWithoutAgreementOpensTheAgreement() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(DDActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        // Without agreement the IM SDK is only configured, and no FlutterEngine is created.
        assertFalse(NIMClient.isSdkStarted)
        assertNull(main.flutterEngine)
    }

    @Test
    fun mainActivityAfterAgreementAttachesTheEngine() {
        val main = launchAgreed().get()
        assertTrue(NIMClient.isSdkStarted)
        val messenger = main.flutterEngine!!.dartExecutor.binaryMessenger
        for (channel in listOf("cike.system", "media_picker", "unicorn")) {
            // send returns true only when a handler is registered for the channel, so this checks
            // that each of the three channels is handled. The reply to the dummy method is not
            // examined.
            assertTrue(channel, messenger.send(channel, MethodCall("none", null), Reply()))
        }
    }

    @Test
    fun agreeingStoresTheFlagAndReturnsToMain() {
        val screen = Robolectric.buildActivity(DDActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.agree)!!.performClick()
        assertTrue(SharedPrefsHelper.instance.readBoolean(app, "show_agree_ment"))
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun decliningOnlyCloses() {
        val screen = Robolectric.buildActivity(DDActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.decline)!!.performClick()
        assertFalse(SharedPrefsHelper.instance.readBoolean(app, "show_agree_ment"))
        assertNull(shadowOf(screen).nextStartedActivity)
        assertTrue(screen.isFinishing)
    }
}
