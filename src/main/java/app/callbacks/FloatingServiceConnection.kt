/*
 * Binds MainActivity to FloatingWindowService. On connect it stores the service unwrapped from the
 * ServiceBinder, attaches a new BillingStateListener as primaryListener, and marks the activity
 * bound. It runs successCallback last, so the callback always sees the service already set.
 */
package app.callbacks

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.floating.ServiceBinder
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.service.FloatingWindowService

/**
 * [ServiceConnection] to connect [FloatingWindowService] and [MainActivity].
 */
class FloatingServiceConnection(
    val activity: MainActivity,
    val successCallback: () -> Unit
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast throws ClassCastException if the binder is not a ServiceBinder.
        activity.mFloatingWindowService = (service as ServiceBinder).service
        activity.mFloatingWindowService?.primaryListener = BillingStateListener(activity)
        activity.mServiceBound = true
        successCallback.invoke()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Only the bound flag is cleared; mFloatingWindowService keeps its last reference.
        activity.mServiceBound = false
    }
}
