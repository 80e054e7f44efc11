// Stand-in for Huawei HMS's ActivityMgr: keeps the application it is started with.
package com.huawei.hms.support.common

import android.app.Application

enum class ActivityMgr {
    INST;

    var application: Application? = null
        private set

    fun init(application: Application) {
        this.application = application
    }
}
