package app.dispatch

import app.log.LogSink

/**
 * The app-wide log pipe: the sinks LogHelper hands every line to. The Application builds it and
 * stores it in instance before anything logs.
 */
class ActionHolder(@JvmField val kind: Int, @JvmField val flag: Boolean) {
    @JvmField
    var sinks: ArrayList<LogSink?>? = null

    companion object {
        @JvmField
        var instance: ActionHolder? = null
    }
}
