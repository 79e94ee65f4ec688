/*
 * Responds to a network failure by preparing and showing the activity's network error dialog. Mode
 * 0 and any other mode run the same steps and differ only in the log text and the code passed to
 * the retry listener, MainScreenAction. Each run also reads and clears the activity's
 * mNetworkRetrying flag, so whether a toast appears depends on that flag's state at the time.
 */
package app.callbacks

import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.utils.AppUtils

class NetworkErrorAction(private val handler:MainHandler, private val activity: MainActivity,
                         private val mode:Int) : ()->Unit{
    override fun invoke() {
        when(mode){
            0->{
                AppUtils.logInfo(handler,"进入主界面，网络异常")
                activity.mNetErrorDialog.setMessage(activity.getString(R.string.activity_vr_start_activity_internet_placehold))
                activity.mNetErrorDialog.setRefreshListener(MainScreenAction(activity,19))
                // Checking isShowing avoids calling show on a dialog already on screen, but the
                // message and listener above are still replaced on every error.
                if (!activity.mNetErrorDialog.isShowing) {
                    activity.mNetErrorDialog.show()
                }
                // The first error after mNetworkRetrying was set only clears the flag. Later errors
                // also show a toast.
                if (activity.mNetworkRetrying) {
                    activity.mNetworkRetrying = false
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.aisle_change_des7))
                }
            }
            else ->{
                AppUtils.logInfo(handler, "操作时网络异常")
                activity.mNetErrorDialog.setMessage(activity.getString(R.string.activity_vr_start_activity_internet_placehold))
                activity.mNetErrorDialog.setRefreshListener(MainScreenAction(activity, 18))
                if (!activity.mNetErrorDialog.isShowing) {
                    activity.mNetErrorDialog.show()
                }
                if (activity.mNetworkRetrying) {
                    activity.mNetworkRetrying = false
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.aisle_change_des7))
                }
            }
        }
    }
}
