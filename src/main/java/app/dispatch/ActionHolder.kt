/*
 * The (kind, flag) form is the log pipe reached through instance, with sinks set from outside. The
 * two view forms make the class a ViewBinding whose root is rootLayout, and findViewCached
 * memoises child lookups per id.
 */
package app.dispatch

import android.util.SparseArray
import android.view.View
import androidx.viewbinding.ViewBinding
import app.log.LogSink

/**
 * The app-wide log pipe: the sinks LogHelper hands every line to. The Application builds it and
 * stores it in instance before anything logs.
 */
class ActionHolder(@JvmField val kind: Int, @JvmField val flag: Boolean) : ViewBinding {
    @JvmField
    var sinks: ArrayList<LogSink?>? = null

    /** Binding roles: a dialog layout's root and its one working view, or a banner page (both the page). */
    @JvmField
    var rootLayout: View? = null

    @JvmField
    var secondary: View? = null

    private val views = SparseArray<View>()

    constructor(kind: Int, rootLayout: View, secondary: View) : this(kind, false) {
        this.rootLayout = rootLayout
        this.secondary = secondary
    }

    constructor(itemView: View) : this(-1, false) {
        rootLayout = itemView
        secondary = itemView
    }

    val rootView: View
        get() = rootLayout!!

    /** Looks a page's child up once and keeps it. */
    fun findViewCached(id: Int): View? {
        var view = views.get(id)
        // A null result is stored too, but SparseArray.get returns null either way, so an id that
        // was not found is searched again on the next call.
        if (view == null) {
            view = rootLayout?.findViewById(id)
            views.put(id, view)
        }
        return view
    }

    /**
     * rootLayout must be set first; with only the (kind, flag) constructor it is null and this
     * throws.
     */
    override fun getRoot(): View = rootLayout!!

    companion object {
        @JvmField
        var instance: ActionHolder? = null
    }
}
