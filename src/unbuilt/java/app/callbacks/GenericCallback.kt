/*
 * Serves as one object for many library callback interfaces, with the type given at construction
 * choosing which target a method forwards to. The type ranges differ per method: getInterpolation
 * switches on 2 to 7, extract on 10 to 12 and construct on 16 to 23, and any other type takes each
 * method's else branch. Several methods ignore type entirely, and d, a and b do nothing.
 */
package app.callbacks

import android.content.Context
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.ReviewHelper
import app.db.Consumer
import app.db.RequestState
import app.key.Key

class GenericCallback(private val type: Int) : AcknowledgePurchaseResponseListener, Consumer,
    Interpolator, TransportScheduleCallback, LibraryVersionComponent.VersionExtractor<Any?>,
    OnFailureListener, Transformer<Any?, Any?>, ObjectConstructor<Any>, OnCompleteListener<Any> {

    override fun d(result: BillingResult) {
        //do nothing
    }

    override fun a(e: Exception) {
    }

    override fun b(key: Key, data: ByteArray, length: Int, state: RequestState) {
    }

    override fun getInterpolation(input: Float): Float {
        return when (type) {
            // For example, type 5 calls Transition.e, while type 10 or 1 falls to Transition.b.
            2 -> Transition.a(input)
            3 -> Transition.h(input)
            4 -> Transition.f(input)
            5 -> Transition.e(input)
            6 -> Transition.c(input)
            7 -> Transition.g(input)
            else -> Transition.b(input)
        }
    }

    override fun apply(report: Any?): Any? {
        // The argument is cast, so anything but a CrashlyticsReport throws ClassCastException.
        return DataTransportCrashlyticsReportSender.a(report as CrashlyticsReport)
    }

    override fun e(e: Exception) {
        // Every exception given here goes to FirebaseCrashlytics.a, whatever the type.
        FirebaseCrashlytics.a(e)
    }

    override fun extract(cxt: Any?): String? {
        // The argument must be a Context, and the cast throws otherwise before type is checked.
        val c = cxt as Context
        return when (type) {
            10 -> FirebaseCommonRegistrar.c(c)
            11 -> FirebaseCommonRegistrar.b(c)
            12 -> FirebaseCommonRegistrar.d(c)
            else -> FirebaseCommonRegistrar.a(c)
        }
    }

    override fun construct(): Any {
        return when (type) {
            // Type 16 calls ConstructorConstructor.p, and types outside 16 to 23, such as the
            // interpolation types, call ConstructorConstructor.t.
            16 -> ConstructorConstructor.p()
            17 -> ConstructorConstructor.c()
            18 -> ConstructorConstructor.j()
            19 -> ConstructorConstructor.a()
            20 -> ConstructorConstructor.h()
            21 -> ConstructorConstructor.b()
            22 -> ConstructorConstructor.l()
            23 -> ConstructorConstructor.r()
            else -> ConstructorConstructor.t()
        }
    }

    override fun onComplete(task: Task<Any>) {
        // When task.m() is true, task.j() is cast to ReviewInfo and stored on ReviewHelper.
        // Otherwise only the failure is logged, and any earlier reviewInfo is kept.
        if (task.m()) {
            ReviewHelper.reviewInfo = task.j() as ReviewInfo
            AppUtils.logInfo(ReviewHelper, "init: get reviewInfo sucess")
        } else {
            AppUtils.logInfo(ReviewHelper, "init: get reviewInfo failed")
        }
    }
}
