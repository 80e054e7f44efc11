/*
 * Hosts the Flutter UI and answers the "cike.system" method channel, letting Dart send the app to
 * the background, close it, read the wlan0 MAC address or the manifest channel, and hold or drop a
 * screen wake lock. onCreate creates the lock first. When the stored agreement flag is false,
 * onCreate hands over to DDActivity instead of attaching.
 */
package com.game.suiwan

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils

import com.netease.nimlib.sdk.NIMClient

import io.flutter.embedding.android.DDFlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

class MainActivity : DDFlutterActivity() {
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Dart code must open a channel with this same name to reach the handler set in
     * configureFlutterEngine.
     */
    private val channelName = "cike.system"

    private fun readWlan0MacFromCat(): String {
        try {
            // Runs a shell process to read the sysfs file and uses only its first line. A missing
            // line or an IOException gives an empty string.
            val p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")
            val ins = InputStreamReader(p.inputStream)
            val input = LineNumberReader(ins)
            val line = input.readLine() ?: return ""
            return line.trim { it <= ' ' }
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
    }

    private fun getMacFromNetworkInterface(): String {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Matches the interface name wlan0 ignoring case. No such interface, a null
                // hardware address or any exception all give an empty string.
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue
                val macBytes = nif.hardwareAddress ?: return ""
                val sb = StringBuilder()
                for (b in macBytes) {
                    // Each byte prints as two uppercase hex digits and a colon, with negative
                    // bytes shown unsigned. For example, bytes 0x02 and 0xAB build "02:AB:", and
                    // the trailing colon is then cut to give "02:AB".
                    sb.append(String.format("%02X:", b))
                }
                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)
                }
                return sb.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Reads the address from the current Wi-Fi connection info. A null context, a failing lookup
     * or null info gives an empty string.
     */
    @SuppressLint("HardwareIds")
    fun getMacFromWifiInfo(context: Context?): String {
        if (context == null) {
            return ""
        } else {
            var info: WifiInfo? = null
            val wifi = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            try {
                info = wifi.connectionInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (info == null) {
                return ""
            } else {
                var macAddress = info.macAddress ?: ""
                if (!TextUtils.isEmpty(macAddress)) {
                    // The English locale keeps the uppercasing of hex letters independent of the
                    // device language.
                    macAddress = macAddress.uppercase(Locale.ENGLISH)
                }
                return macAddress
            }
        }
    }

    fun getMac(context: Context): String {
        // Picks the reader by API level: below 23 it uses WifiInfo, at exactly 23 the sysfs file,
        // and at 24 and above NetworkInterface.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android 6.0 之前(不包括6.0)
            getMacFromWifiInfo(context)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            readWlan0MacFromCat()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getMacFromNetworkInterface()
        } else {
            ""
        }
    }

    private fun acquireWakeLock(){
        wakeLock?.acquire()
    }

    private fun releaseWakeLock(){
        wakeLock?.release()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger, channelName
        ).setMethodCallHandler { call, result ->
            if (call.method == "backDesktop") {
                // Replies before moving the task back. The false argument means the move only
                // happens when this activity is the root of its task.
                result.success(true)
                moveTaskToBack(false)
            } else if (call.method == "getMac") {
                result.success(getMac(this))
            } else if(call.method == "finishActivity"){
                // Replies first and finishes after, so the reply goes out while the activity is
                // still alive.
                result.success(null)
                finish()
            } else if (call.method == "lockScreen"){
                acquireWakeLock()
                result.success(null)
            }else if (call.method == "unLockScreen"){
                releaseWakeLock()
                result.success(null)
            }else if (call.method == "getChannel"){
                result.success(getAppChannel(this))
            } else {
                result.notImplemented()
            }
        }
    }

    fun getAppChannel(context: Context): String {
        var channel = ""
        try {
            val packageManager: PackageManager = context.packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            // Reads the APP_CHANNEL meta-data string from the manifest. A missing key or a
            // NameNotFoundException leaves the empty default.
            channel = applicationInfo.metaData.getString("APP_CHANNEL") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return channel
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Created for each activity instance, but acquired only on a "lockScreen" call. Not
        // reference-counted: one release, by "unLockScreen" or onDestroy, frees it, and more do nothing.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock")
        wakeLock?.setReferenceCounted(false)
        // Reads the same flag that MyApplication checks, so NIMClient.initSDK runs only after
        // NIMClient.config has been called there. Otherwise DDActivity starts and this activity
        // finishes without attaching.
        if (SharedPrefsHelper.instance.readBoolean(application,"show_agree_ment")) {
            NIMClient.initSDK()
            onAttach()
        } else {
            startActivity(Intent(this, DDActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        // Releases the lock before teardown so the screen is not held on after the activity is
        // gone.
        releaseWakeLock()
        super.onDestroy()
    }


}
