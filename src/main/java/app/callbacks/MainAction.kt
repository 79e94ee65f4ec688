/*
 * Closure form of the main screen's simple actions. Callers build one with a kind and pass it
 * wherever a () -> Unit is expected, and invoke dispatches on that kind. Most branches start
 * another screen, post to the activity's view model or call an activity method. Kinds with no
 * branch fall to the empty else.
 */
package app.callbacks

import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.activity.IOSBleGuideActivity
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.bean.MapMsg
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.symera.itubego.activitys.RegisterActivity

/**
 * The main screen's plain actions, picked by kind (the dialogs' and panels' buttons, the service
 * bound callbacks). Kinds 3, 12 and 13 are dialog buttons whose dialog dismisses itself: nothing
 * more to do.
 */
class MainAction(private val activity: MainActivity, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> AppUtils.startActivity(activity, IOSBleGuideActivity::class.java)
            1 -> {
                AnalyticsUtils.logEvent("UnregisteredUser", "ClickBuy_BuyPop", "")
                AppUtils.startActivity(activity, GooglePurchaseActivity::class.java)
            }
            // Four kinds lead to the register screen, so several buttons reach it through
            // different numbers.
            2, 7, 9, 11 -> AppUtils.startActivity(activity, RegisterActivity::class.java)
            4 -> MainActivity.showProgressAndPost(activity)
            5 -> activity.mAppViewModel.goMode.postValue("SOCIAL")
            // If mFloatingWindowService is null, nothing happens.
            6 -> activity.mFloatingWindowService?.hideJoystick()
            8 -> AppUtils.startActivity(activity, GooglePurchaseActivity::class.java)
            10 -> {
                // Saves an empty LdRegisterInfo and posts a fresh one, so both the stored and the
                // observed register state are reset.
                AppPrefs.saveRegisterInfo(LdRegisterInfo(), 0)
                activity.mAppViewModel.ldRegisterInfo.postValue(LdRegisterInfo())
            }
            14 -> activity.checkBluetoothEnabled()
            15 -> {
                AnalyticsUtils.logEvent("iOSMode", "iOSMode_Off", "")
                activity.mAppViewModel.iosGuideResult.postValue(false)
            }
            17 -> activity.showWalkLayout()
            18 -> activity.mJsInterface.sendToWeb(
                activity.binding.mainWebView, MapMsg("operations.teleport.action", Unit)
            )
            // Delegates to DialogCallback with 1, so its behaviour is defined there.
            19 -> DialogCallback(activity, 1).invoke()
            21 -> activity.showJoystick()
            22 -> startWalk()
            23 -> {
                // One button covers three states. When not walking, it starts through the gate; a
                // paused walk resumes and a running one pauses. For example, mIsWalking true with
                // mFloatingPaused false leads to pause().
                if (!activity.mIsWalking) {
                    startWalk()
                } else if (activity.mFloatingPaused) {
                    activity.resume()
                } else {
                    activity.pause()
                }
            }
            24 -> activity.showCustomNameStartDialog()
            27 -> {
                AppPrefs.setDialogOpenGameNeedShow(false)
                activity.launchPokemonGo()
            }
            28 -> activity.exitWalk()
            else -> {}
        }
    }

    /** The walk panel's start: the trial/licence gate, then the float-window permission. */
    private fun startWalk() {
        // When canTwoPointWalk is false, the register prompt shows with false and no permission
        // check happens; otherwise checkFloatPermission carries on the start.
        if (!activity.canTwoPointWalk()) {
            activity.showRegisterPrompt(false)
        } else {
            activity.checkFloatPermission()
        }
    }
}
