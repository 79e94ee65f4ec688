package app.ui

import app.callbacks.ActivityClickListener
import app.callbacks.BannerPageClickListener
import app.dispatch.ActionHolder
import app.banner.BannerEntry
import app.banner.BannerViewBinder
import app.guard.Guards
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsTasks
import com.dalnetro.anygoapp.activity.MockLocationPermissionActivity
import com.dalnetro.anygoapp.bean.MockBannerMo
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.view.banner.GoBanner
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One object serves three roles. Each field is typed Any and cast per method, so a method only
 * works when the fields were built with the types it casts to.
 */
class BannerBinder(
    @JvmField val activity: Any,
    @JvmField val mBanner: Any,
    @JvmField val mAdapter: Any
) : SynchronizationGuard.CriticalSection<Any?>, BannerViewBinder, Continuation<Any?, Any?> {

    override fun bindView(holder: ActionHolder, entry: BannerEntry, position: Int) {
        val mo = entry as MockBannerMo
        // Each cast throws ClassCastException if the binder was built for another role.
        val findViewCached = holder.findViewCached(2131296365) as ImageView
        val activity = this.activity as MockLocationPermissionActivity
        Guards.checkNotNull(
            activity,
            "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed)."
        )
        ((com.bumptech.glide.b.b(activity)).p).c(activity).l(mo.imagePath)
            .v(findViewCached)
        var string = activity.getString(mo.intro)
        // Occurrences of the fixed product name in the intro text are replaced with
        // AppPrefs.appDisplayName().
        if (string.contains("AnyGo")) {
            string = string.replace("AnyGo", AppPrefs.appDisplayName())
        }
        (holder.findViewCached(2131296368) as TextView).setText(string)
        // 8 is View.GONE and 0 is View.VISIBLE, so the 2131296367 view is hidden on the first
        // page. The 2131296366 view below is hidden on the last.
        val visibility = if (position == 0) 8 else 0
        (holder.findViewCached(2131296367) as ImageView).setVisibility(visibility)
        val banner = mAdapter as GoBanner
        (holder.findViewCached(2131296367) as ImageView).setOnClickListener(
            BannerPageClickListener(
                banner,
                position,
                0
            )
        )
        (holder.findViewCached(2131296366) as ImageView).setVisibility(
            if (position == (mBanner as List<*>).size - 1) 8 else 0
        )
        (holder.findViewCached(2131296366) as ImageView).setOnClickListener(
            BannerPageClickListener(
                banner,
                position,
                1
            )
        )
        (holder.rootView as View).setOnClickListener(
            ActivityClickListener(
                2
            )
        )
        return
    }

    override fun then(task: Task<Any?>): Any? {
        // The fields here are a completion source, a flag and a cancellation token, not the
        // banner-binding objects.
        return CrashlyticsTasks.a(
            activity as TaskCompletionSource<Any?>,
            mBanner as AtomicBoolean,
            mAdapter as CancellationTokenSource,
            task
        )
    }

    override fun execute(): Any? {
        val defaultScheduler = activity as DefaultScheduler
        // Runs inside the synchronization guard. Returns null because the section yields no value.
        defaultScheduler.d.B(mBanner as TransportContext, mAdapter as EventInternal)
        defaultScheduler.a.a(mBanner, 1)
        return null
    }


}
