/*
 * Reads each incoming Message's obj as a JSON string, decodes it into a type and an optional bean,
 * and sends a new Message to target carrying the route's what number. The routes table is the only
 * place that links a type string to a what number and a bean class; handleMessage just looks the
 * type up there. Unknown types and any parsing failure are logged and dropped, so target only ever
 * receives what numbers that appear in routes.
 */
package R

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.log.LogHelper
import com.dalnetro.anygoapp.bean.CoolTime
import com.dalnetro.anygoapp.bean.ErrorInfo
import com.dalnetro.anygoapp.bean.FailInfo
import com.dalnetro.anygoapp.bean.LocationInfo
import com.dalnetro.anygoapp.bean.LocationRecord
import com.dalnetro.anygoapp.bean.MapLocation
import com.dalnetro.anygoapp.bean.MapLocationJoy
import com.dalnetro.anygoapp.bean.RouteRecord
import com.dalnetro.anygoapp.bean.Speed
import com.dalnetro.anygoapp.bean.WalkInfo
import com.dalnetro.anygoapp.bean.WalkTouch
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Turns a page message (`{type, data}` JSON from `window.Android.jsToAndroid`) into the main handler's
 * message: its `what` number and the bean the handler reads. Runs on the main looper, since the bridge
 * is called on a WebView thread.
 */
class MessageHandler(val target: Handler) : Handler(Looper.getMainLooper()) {
    /**
     * One Gson instance decodes both the outer JSON and every bean.
     */
    val gson = Gson()

    /** A page message type: the handler's `what`, the bean class, and whether the bean is the whole message (else its data). */
    class Route(val what: Int, val bean: Class<*>? = null, val whole: Boolean = false)

    override fun handleMessage(msg: Message) {
        // A message whose obj is null is ignored and nothing is logged.
        val json = msg.obj as String? ?: return
        try {
            val message = gson.fromJson(json, JsonObject::class.java)
            // A message with no type member gives a null type, which matches no route and so ends
            // in the unknown-type branch.
            val type = message.get("type")?.asString
            val route = routes[type]
            if (route == null) {
                LogHelper.log("jsToAndroid: unknown type $type")
                return
            }
            // Example: {"type":"map.location","data":{...}} has a bean class and whole false, so
            // only its data member is decoded into LocationInfo. For settings.cooldown.time, the
            // whole object goes to CoolTime.
            val bean: Any? = when {
                route.bean == null -> null
                route.whole -> gson.fromJson(message, route.bean)
                else -> gson.fromJson(message.get("data"), route.bean)
            }
            // Several types share a bean class, such as records.route and
            // operations.favorite.route, so target can tell them apart only by what.
            target.sendMessage(Message.obtain(target, route.what, bean))
        } catch (e: Exception) {
            LogHelper.log("jsToAndroid: bad message $json: $e")
        }
    }

    /**
     * Keys must stay distinct, because mapOf keeps only the last entry for a repeated key. The
     * what numbers are not contiguous, and numbers missing from the table are never sent by this
     * class.
     */
    companion object {
        /** Page message types (the map page sends exactly these). */
        @JvmField
        val routes: Map<String, Route> = mapOf(
            "settings.cooldown.time" to Route(1, CoolTime::class.java, true),
            "operations.teleport.request" to Route(3),
            "operations.teleport.done" to Route(4, MapLocation::class.java, true),
            "operations.joystick.position" to Route(5, MapLocationJoy::class.java, true),
            "records.location" to Route(6, LocationRecord::class.java),
            "map.location" to Route(7, LocationInfo::class.java),
            "operations.walk.two_point" to Route(8, WalkTouch::class.java, true),
            "operations.walk.multi_point" to Route(9),
            "operations.walk.step" to Route(10, WalkInfo::class.java, true),
            "records.route" to Route(11, RouteRecord::class.java),
            "operations.favorite.route" to Route(12, RouteRecord::class.java),
            "operations.walk.arrived" to Route(13, WalkInfo::class.java, true),
            "operations.walk.stopped" to Route(14),
            "operations.joystick.request" to Route(15),
            "operations.pogo_resources.opened" to Route(21),
            "operations.pogo_resources.closed" to Route(22),
            "operations.walk.multi_point.route" to Route(23),
            "operations.walk.progress" to Route(24, WalkTouch::class.java, true),
            "operations.walk.closed" to Route(25),
            "operations.walk.speed.changed" to Route(26, Speed::class.java),
            "map.ready" to Route(32),
            "settings.open" to Route(33),
            "settings.cooldown.remind" to Route(34),
            "settings.cooldown.link" to Route(35),
            "map.error" to Route(36, ErrorInfo::class.java, true),
            "map.fail" to Route(37, FailInfo::class.java, true)
        )
    }
}
