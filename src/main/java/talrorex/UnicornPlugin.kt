package talrorex

import com.qiyukf.nimlib.sdk.msg.model.IMMessage
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.qiyukf.unicorn.api.YSFUserInfo
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class UnicornPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    private var binding: FlutterPlugin.FlutterPluginBinding? = null

    /**
     * One listener instance is kept, so the same reference is passed when adding and removing it.
     */
    private val unreadCountListener = UnreadCountChangeListener { count -> notifyUnreadCount(count) }

    private fun openService(call: MethodCall, result: Result) {
        // Null arguments end the call here.
        val arguments = call.arguments ?: return
        if (arguments is Map<*,*>) {
            val title = arguments["title"] as String?
            val from = arguments["from"] as String?
            val fromTitle = arguments["fromTitle"] as String?
            val vipStaffName = arguments["vipStaffName"] as String?
            val userId = arguments["userId"] as String?
            val token = arguments["token"] as String?
            val userInfoData = arguments["userInfoData"] as String?

            val consultSource = ConsultSource(from, fromTitle, "custom information string")
            consultSource.prompt = "链接成功"
            consultSource.vipStaffName = vipStaffName

            // 用户信息设置
            val info = YSFUserInfo()
            info.userId = userId
            info.authToken = token
            info.data = userInfoData

            // User info is set before the service screen opens, so the session carries this user's
            // id, token and data.
            Unicorn.setUserInfo(info)
            // Uses the application context from the engine binding. The plugin holds no activity.
            Unicorn.openServiceActivity(binding!!.applicationContext, title, consultSource)
        }
    }

    /**
     * Pushes each new unread count to Dart under the method name "unReadCountChangeListener".
     */
    private fun notifyUnreadCount(count: Int) {
        channel.invokeMethod("unReadCountChangeListener", count)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "unicorn")
        channel.setMethodCallHandler(this)
        // Kept for its application context and cleared again on detach.
        binding = flutterPluginBinding
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        Unicorn.addUnreadCountChangeListener(unreadCountListener, false)
        this.binding = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "open") {
            openService(call, result)
            result.success(null)
        } else if (call.method == "init") {
            // nothing to do
            result.success(null)
        }  else if (call.method == "logout") {
            Unicorn.logout()
            result.success(null)
        }else if (call.method == "getLastMessage") {
            // Returns null when there is no last message. Content and time are then sent as null.
            val imMessage: IMMessage? = Unicorn.queryLastMessage()
            result.success(
                mutableMapOf<String, Any?>().apply {
                    this["content"] = imMessage?.content
                    this["time"] = imMessage?.time
                }
            )
        } else if (call.method == "getUnReadCount") {
            result.success(Unicorn.getUnreadCount())
        } else if (call.method == "addUnreadCountChangeListener") {
            Unicorn.addUnreadCountChangeListener(unreadCountListener, true)
            result.success(null)
        } else if (call.method == "removeUnreadCountChangeListener") {
            // The same method with false and the same listener instance removes the registration.
            Unicorn.addUnreadCountChangeListener(unreadCountListener, false)
            result.success(null)
        } else {
            result.notImplemented()
        }
    }
}
