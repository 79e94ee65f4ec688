/*
 * Reacts to floating-window state changes and billing-client setup results on behalf of
 * MainActivity, keeping no state of its own. A state change updates the bottom joystick sheet and
 * the tip view, then forwards a joystick operation message to the map WebView through
 * mJsInterface. Direction changes go to the activity's main handler as messages instead of
 * touching views directly. Billing setup success leads to a purchase query, and failure leads to
 * checkRegister. FloatingServiceConnection installs a new instance as the floating service's
 * primaryListener once the service binds.
 */
package app.callbacks

import android.os.Message
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import app.floating.WindowState
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.bean.Direction
import com.dalnetro.anygoapp.bean.MapMsg
import com.dalnetro.anygoapp.bean.Offset
import com.dalnetro.anygoapp.bean.WalkMode
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * Handles Google Play billing setup and joystick state changes for [MainActivity].
 */
class BillingStateListener(val activity: MainActivity) : BillingClientStateListener {

    /**
     * Applies a joystick state change to the bottom layout and the map page.
     */
    fun updateJoystickState(curState: WindowState) {
        // Dispatches on the enum's ordinal, so reordering WindowState constants changes behaviour
        // silently. Ordinals 0 to 3 open, close, go and pause the joystick, and any later constant
        // throws NoWhenBranchMatchedException.
        when (curState.ordinal) {
            0 -> {
                activity.binding.mainClTip.visibility = View.GONE
                activity.mWalkMode = WalkMode.JOYSTICK
                val joystickLayout = activity.mBottomJoystickLayout
                // Unknown or unmatched mGoMode values fall back to the same avatar as the first
                // case.
                val avatarRes = when (activity.mGoMode) {
                    "POGO" -> R.drawable.img_pogo_avatar
                    "MHN" -> R.drawable.img_mh_avatar
                    "SOCIAL" -> R.drawable.img_social_avatar
                    "DQW" -> R.drawable.img_dqw_avatar
                    else -> R.drawable.img_pogo_avatar
                }
                val selected = activity.binding.mainIvIosMode.isSelected
                // The handler is built on every open, but it is invoked only when the sheet was
                // hidden.
                val showCallback = MainActivityHandler(activity, 0)
                // The sheet is re-initialised only when it is not already visible, so a repeated
                // open leaves the user's current speed and toggle untouched. The open message
                // below is still sent every time.
                if (joystickLayout.visibility != View.VISIBLE) {
                    val joystickBinding = joystickLayout.binding
                    val speed = joystickLayout.speedValue
                    // The seek bar works in half-steps of the speed, so a speed of 5 sets progress
                    // 10. With a max minus min of 20, the sweep would be 10 / 20 * 360 = 180
                    // degrees.
                    joystickBinding.speedSeekBar.progress = 2 * speed
                    val speedArcText = joystickBinding.speedArcText
                    speedArcText.text = "${speed}m/s"
                    // Sweep is twice the speed divided by (max - min), times 360, as the sheet's own
                    // setSpeedValue draws it.
                    speedArcText.setSweepAngle(
                        2 * speed.toFloat() / (joystickLayout.maxSpeed - joystickLayout.minSpeed) * 360
                    )
                    val avatarImage = joystickBinding.speedDial
                    avatarImage.setImageResource(avatarRes)
                    // When the mainIvIosMode view is selected, the avatar is made INVISIBLE, so it
                    // still takes up its layout space instead of collapsing.
                    if (selected) {
                        avatarImage.visibility = View.INVISIBLE
                    } else {
                        avatarImage.visibility = View.VISIBLE
                    }
                    // Each fresh open resets the variable-speed toggle to unchecked.
                    joystickBinding.speedVariableCheck.setChecked(false)
                    joystickLayout.visibility = View.VISIBLE
                    // The callback receives the current speed only after the sheet has become
                    // visible.
                    showCallback.invoke(speed)
                }
                activity.mJsInterface
                        .sendToWeb(activity.binding.mainWebView,
                                MapMsg("operations.joystick.open", Unit))
            }
            1 -> {
                // Closing restores the tip view that the open branch hid.
                activity.binding.mainClTip.visibility = View.VISIBLE
                activity.mBottomJoystickLayout.visibility = View.GONE
                activity.mJsInterface
                        .sendToWeb(activity.binding.mainWebView,
                                MapMsg("operations.joystick.close", Unit))
            }
            2 -> {
                activity.mJsInterface
                        .sendToWeb(activity.binding.mainWebView,
                                MapMsg("operations.joystick.go", Unit))
            }
            3 -> {
                activity.mJsInterface
                        .sendToWeb(activity.binding.mainWebView,
                                MapMsg("operations.joystick.pause", Unit))
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Posts message code 31, carrying a Direction with the angle, to the activity's main handler,
     * which does the actual handling on its own thread.
     */
    fun sendDirectionUpdate(angle: Float) {
        // Message.obtain takes a message from the platform's pool rather than allocating a new
        // one.
        activity.mMainHandler.sendMessage(Message.obtain().apply {
            obj = Direction("operations.direction.update", Offset(angle))
            what = 31
        })
    }

    /**
     * Set up after google play connected.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                AppUtils.logInfo(this, "initGooglePlay success")
                // Purchases are queried only after a successful setup. Any other response code
                // falls back to checkRegister.
                activity.queryPurchases()
            }
            else -> {
                // Logs both the numeric response code and the debug message before falling back.
                AppUtils.logError(this, "initGooglePlay fail, " +
                        "code: ${billingResult.responseCode}  msg: ${billingResult.debugMessage}")
                activity.checkRegister()
            }
        }
    }

    /**
     * Called when the billing service disconnects.
     */
    override fun onBillingServiceDisconnected() {
        // A disconnect is only logged; no reconnect is attempted here.
        AppUtils.logError(this, "initGooglePlay disconnect")
    }
}
