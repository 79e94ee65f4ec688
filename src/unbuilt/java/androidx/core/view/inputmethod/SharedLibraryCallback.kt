/*
 * One object serves as several library callback types at once: a commit-content listener, a
 * critical section, a deferred handler, a task continuation, a transformer, an object constructor
 * and an event-listener factory. Each interface method reads kind and forwards to a static helper
 * or to target, cast to the type that kind requires. kind and target are fixed at construction, so
 * the caller must pick a kind that fits both the interface it will call through and the type of
 * target. closeTracked is outside all of these interfaces and always expects a MessageContext
 * target.
 */
package androidx.core.view.inputmethod

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.callbacks.ActivityClickListener
import app.checks.Checks
import app.dialog.IntroBannerDialog
import app.dispatch.ActionHolder
import app.messaging.MessageContext
import app.messaging.MessageSocket
import com.bumptech.glide.Glide
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.Intro2BannerMo
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import java.lang.reflect.Constructor
import java.util.concurrent.CountDownLatch
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

/**
 * Shared callback object; [kind] selects which behaviour applies to [target].
 */
class SharedLibraryCallback : InputConnectionCompat.OnCommitContentListener,
    SynchronizationGuard.CriticalSection<Any?>, Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>,
    Transformer<Any?, Any?>, ObjectConstructor<Any?>, EventListener.Factory {

    /**
     * Kinds 2, 3 and 4 have their own target types. Any other kind treats target as a
     * WorkInitializer.
     */
    override fun execute(): Any? {
        return when (this.kind) {
            2 -> {
                (target as Uploader).i.a()
                // Kind 2 has no result to return, so execute yields null, as the else branch does.
                null
            }
            3 -> (target as ClientHealthMetricsStore).d()
            4 -> (target as EventStore).c()
            else -> {
                // Kind 5 falls into this branch. ScreenRunnable's mode 6 builds this callback with
                // kind 5 and a WorkInitializer target.
                val initializer = target as WorkInitializer
                for (transportContext in initializer.b.l()) {
                    initializer.c.a(transportContext, 1)
                }
                null
            }
        }
    }

    /**
     * Kind 13 expects a Constructor as target. Every other kind expects a Class.
     */
    override fun construct(): Any? = when (this.kind) {
        // Any kind other than 13 reaches the Class cast, so a Constructor target with another kind
        // fails here.
        13 -> ConstructorConstructor.s(target as Constructor<*>)
        else -> ConstructorConstructor.e(target as Class<*>)
    }

    /**
     * Kind 6 expects a CrashlyticsNativeComponentDeferredProxy. Every other kind expects a
     * CrashlyticsRemoteConfigListener.
     */
    override fun handle(provider: Provider<Any?>) {
        when (this.kind) {
            6 -> CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, provider)
            else -> RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
        }
    }

    /**
     * kind is ignored. The argument must be a SessionEvent.
     */
    override fun apply(a: Any?): Any? {
        // A null argument also fails, because the cast to SessionEvent is non-null.
        return EventGDTLogger.a(this.target as EventGDTLogger, a as SessionEvent)
    }

    override fun create(call: Call): EventListener {
        // kind is ignored here, and target must be an EventListener.
        return Util.a(this.target as EventListener, call)
    }

    /**
     * kind must match the interface method that will be called. Each method casts target to the
     * type its kind expects and throws ClassCastException on a mismatch.
     */
    constructor(target: Any?, kind: Int) {
        // Both fields are assigned only here and are read-only afterwards, so an instance never
        // changes role.
        this.kind = kind
        this.target = target
    }

    /**
     * compareAndSet lets the delegate be closed at most once, even across repeated or concurrent
     * calls. The finally block removes the socket from openSockets even if close() throws. A null
     * argument does nothing.
     */
    fun closeTracked(o: Any?) {
        val socket: MessageSocket? = o as MessageSocket?
        val openSockets = (this.target as MessageContext).openSockets
        if (socket != null) {
            try {
                if (socket.closed.compareAndSet(false, true)) {
                    socket.delegate.close()
                }
            } finally {
                // Runs on every non-null call, so a socket that was already closed is still
                // removed from openSockets.
                openSockets.remove(socket)
            }
        }
    }

    /**
     * Kinds 8, 9 and 10 each need their own target type. Any other kind expects a
     * SuccessContinuation.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            8 -> SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
            9 -> Utils.a(target as CountDownLatch, task)
            10 -> CrashlyticsWorker.d(target as Runnable, task)
            else -> CrashlyticsWorker.e(target as SuccessContinuation<*, *>, task)
        }
    }

    /**
     * kind is ignored here, and target must be a View.
     */
    override fun onCommitContent(inputContentInfoCompat: InputContentInfoCompat, i: Int, bundle: Bundle?): Boolean =
        InputConnectionCompat.a(target as View, inputContentInfoCompat, i, bundle)

    val kind: Int
    val target: Any?
}
