package app.callbacks

import app.favorites.DeliverHistory
import app.favorites.WalkHistory
import app.ui.history.DeliverHistoryAdapter
import app.ui.history.WalkHistoryAdapter

/**
 * The collect steps of the history rows (types 3 and 4: the name typed in the dialog goes to the
 * adapter's collectClick) of the multi-role lambda of the same name, whose other types stay in
 * src/unbuilt/java/app/callbacks/DispatchLambda.kt until their issues bring them in.
 */
class DispatchLambda(private val type: Int, private val param: Any?, private val payload: Any?) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (type) {
            3 -> {
                val name = p1 as String
                param as DeliverHistoryAdapter
                payload as DeliverHistory
                param.collectClick(name, payload)
                return Unit
            }
            4 -> {
                val name = p1 as String
                param as WalkHistoryAdapter
                payload as WalkHistory
                param.collectClick(name, payload)
                return Unit
            }
        }
        return Unit
    }
}
