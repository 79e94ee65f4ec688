/*
 * Feeds three raw JSON page messages into a MessageHandler. It checks that the target handler
 * receives each one in order, with the expected what code and a bean holding the parsed teleport
 * coordinates or walk speed.
 */
package R

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dalnetro.anygoapp.bean.MapLocation
import com.dalnetro.anygoapp.bean.Speed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageHandlerTest {

    @Test
    fun pageMessagesReachTheTargetAsWhatAndBean() {
        val received = ArrayList<Message>()
        val target = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Copied because the looper recycles a message after dispatch, which would clear
                // its fields before the assertions read them.
                received.add(Message.obtain(msg))
            }
        }
        val handler = MessageHandler(target)
        for (json in listOf(
            """{"type":"operations.teleport.done","data":{"lat":35.5,"lng":139.25}}""",
            """{"type":"operations.walk.speed.changed","data":{"speed":3.5,"mode":"two_point"}}""",
            """{"type":"map.ready"}"""
        )) handler.sendMessage(Message.obtain().apply { obj = json })
        // Runs the queued messages on the paused main looper; nothing is delivered without this
        // step.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(4, 26, 32), received.map { it.what })
        assertEquals(139.25, (received[0].obj as MapLocation).data.lng, 0.0)
        assertEquals(3.5f, (received[1].obj as Speed).speed)
    }
}
