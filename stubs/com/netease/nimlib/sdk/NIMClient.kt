// Stand-in for the NetEase IM SDK's NIMClient and SDKOptions: keeps the options, connects nowhere.
package com.netease.nimlib.sdk

import android.content.Context
import com.netease.nimlib.sdk.mixpush.MixPushConfig

class SDKOptions {
    var disableAwake = false
    var mixPushConfig: MixPushConfig? = null
}

object NIMClient {
    var options: SDKOptions? = null
        private set
    var isSdkStarted = false
        private set

    /** Configures this process; the SDK starts only on initSDK. */
    fun config(context: Context, loginInfo: Any?, options: SDKOptions?) {
        this.options = options
        isSdkStarted = false
    }

    fun initSDK() {
        isSdkStarted = true
    }
}
