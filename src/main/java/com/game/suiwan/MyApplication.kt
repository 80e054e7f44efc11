/*
 * Configures NIMClient with vendor push settings and sets the Beta upgrade dialog layouts on every
 * start. Bugly, Unicorn (with images loaded through GlideImageLoader), ActivityMgr and the a.a
 * call run only once the "show_agree_ment" flag is stored as true.
 */
package com.game.suiwan

import com.huawei.hms.support.common.ActivityMgr
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.mixpush.MixPushConfig
import com.qiyukf.unicorn.api.Unicorn
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta

import h.h.b.a.a

import io.flutter.app.FlutterApplication

class MyApplication : FlutterApplication() {

    override fun onCreate() {
        super.onCreate()
        val options = createSdkOptions()
        // Set before NIMClient.config, which receives these options.
        options.disableAwake = true
        NIMClient.config(applicationContext, null, options)
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog
        Beta.tipsDialogLayoutId = R.layout.upgrade_tip_dialog
        if (SharedPrefsHelper.instance.readBoolean(this,"show_agree_ment")) {
            Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
            Unicorn.init(
                this,
                "YOUR_QIYU_APP_KEY",
                null,
                GlideImageLoader(this))
            ActivityMgr.INST.init(this)
            a.a(this, true)
        }
    }

    private fun createSdkOptions(): SDKOptions {
        // Builds SDKOptions whose MixPushConfig carries the app ids, keys and certificate names
        // for each vendor push service.
        val config = MixPushConfig()
        config.hwAppId = "YOUR_HUAWEI_APP_ID"
        config.hwCertificateName = "huawei"
        config.xmAppId = "YOUR_XIAOMI_APP_ID"
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY"
        config.xmCertificateName = "xiaomi"
        config.vivoCertificateName = "vivo"
        config.oppoAppId = "YOUR_OPPO_APP_ID"
        config.oppoAppKey = "YOUR_OPPO_APP_KEY"
        config.oppoAppSercet = "YOUR_OPPO_APP_SECRET"
        config.oppoCertificateName = "oppo"
        val options = SDKOptions()
        options.mixPushConfig = config
        return options
    }
}
