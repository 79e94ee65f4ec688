/*
 * A function object whose type picks what it does with its single argument. Type 1 posts a
 * ChallengeTask to the UI thread of an IOSBleGuideActivity. Every other type forwards param,
 * payload and the argument to a sequence helper.
 */
package app.callbacks

import androidx.lifecycle.Observer
import app.db.TaskHolder
import app.viewmodel.EventLiveData
import com.dalnetro.anygoapp.activity.IOSBleGuideActivity
import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`

class DispatchLambda(private val type: Int, private val param: Any?, private val payload: Any?) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (type) {
            1 -> {
                // The argument must be an Int for type 1, and it becomes the ChallengeTask's
                // second argument.
                val map = p1 as Int
                payload as TaskHolder
                param as IOSBleGuideActivity
                // The task runs later on the UI thread, and invoke returns Unit at once without
                // waiting for it.
                param.runOnUiThread(ChallengeTask(payload, map, 0, param))
                return Unit
            }
            else -> return `SequencesKt___SequencesKt$minus$1`.a(param as Ref.BooleanRef, payload, p1)
        }
    }
}
