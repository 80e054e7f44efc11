// Stand-in for the NetEase IM SDK's MixPushConfig: the vendor push settings.
package com.netease.nimlib.sdk.mixpush

class MixPushConfig {
    var hwAppId: String? = null
    var hwCertificateName: String? = null
    var xmAppId: String? = null
    var xmAppKey: String? = null
    var xmCertificateName: String? = null
    var vivoCertificateName: String? = null
    var oppoAppId: String? = null
    var oppoAppKey: String? = null
    var oppoAppSercet: String? = null
    var oppoCertificateName: String? = null
}
