/*
 * Shows MainActivity's network error dialog after a failed request. Each path that shows it sets
 * the http_fail message and attaches a MainScreenAction refresh listener, with code 7, 0 or 10
 * depending on kind. It calls show only if the dialog is not already visible. A toast appears only
 * when errorShown is false, and errorShown is then reset to false. Because errorShown is a shared
 * Ref.BooleanRef, the creator sees that reset; kind 1 skips the dialog and flag entirely when
 * AppPrefs.hasEmail() is true.
 */
package app.callbacks

import com.dalnetro.anygoapp.utils.RequestState
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import kotlin.jvm.internal.Ref

/**
 * Network error callbacks of MainActivity. Each one shows the network error
 * dialog and, unless [errorShown] is set, a toast; [errorShown] is cleared afterwards.
 *
 *   kind == 0  → show the error dialog
 *   kind == 1  → on registration success update the state, otherwise show the error dialog
 *   otherwise  → dismiss progress and show the error dialog
 */
class NetworkErrorHandler(
    private val activity: MainActivity,
    private val errorShown: Ref.BooleanRef,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val errorText = p1 as String
                activity.mNetErrorDialog.setMessage(activity.getString(R.string.http_fail))
                activity.mNetErrorDialog
                    .setRefreshListener(MainScreenAction(activity, 7))
                // The isShowing check keeps repeated errors from calling show on a dialog that is
                // already visible.
                if (!activity.mNetErrorDialog.isShowing)
                    activity.mNetErrorDialog.show()
                // If errorShown is true on entry, the toast is skipped and the flag is reset, so
                // the next error does show a toast.
                if (!errorShown.element)
                    AppUtils.showToast(activity, activity.getString(R.string.http_error_tip))
                errorShown.element = false
            }
            1 -> {
                val errorText = p1 as String
                // With a stored email, the failure is treated as success: sBleState becomes
                // SUCESS, the connection is checked, controlSwitch is posted true, and Google
                // state is refreshed. The dialog is not shown and errorShown is left unchanged.
                if (AppPrefs.hasEmail()) {
                    MainActivity.sBleState = RequestState.SUCESS
                    activity.checkConnectState()
                    activity.mAppViewModel.controlSwitch.postValue(true)
                    activity.refreshGoogleState()
                } else {
                    // Without an email, the state is set to FAIL and the progress dialog is
                    // dismissed before the error dialog appears with refresh code 0.
                    MainActivity.sBleState = RequestState.FAIL
                    activity.dismissProgressDialog()
                    activity.mNetErrorDialog.setMessage(activity.getString(R.string.http_fail))
                    activity.mNetErrorDialog
                        .setRefreshListener(MainScreenAction(activity, 0))
                    if (!activity.mNetErrorDialog.isShowing)
                        activity.mNetErrorDialog.show()
                    if (!errorShown.element)
                        AppUtils.showToast(activity, activity.getString(R.string.http_error_tip))
                    errorShown.element = false
                }
            }
            else -> {
                val errorText = p1 as String
                // The progress dialog is dismissed first so it does not stay over the error
                // dialog; refresh code 10 is attached.
                activity.dismissProgressDialog()
                activity.mNetErrorDialog.setMessage(activity.getString(R.string.http_fail))
                activity.mNetErrorDialog
                    .setRefreshListener(MainScreenAction(activity, 10))
                if (!activity.mNetErrorDialog.isShowing)
                    activity.mNetErrorDialog.show()
                if (!errorShown.element)
                    AppUtils.showToast(activity, activity.getString(R.string.http_error_tip))
                errorShown.element = false
            }
        }
    }
}
