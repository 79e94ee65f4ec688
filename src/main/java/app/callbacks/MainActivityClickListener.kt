/*
 * Dispatches taps on the main screen by action code. Codes 0, 1, 2 and any unmatched code switch
 * the game mode, codes 3 to 5 open resources or the purchase screen, and code 6 toggles iOS mode.
 * Each mode switch first hides the bottom layouts and does nothing if that mode's icon is already
 * selected. It switches at once when the mode's dont-ask-again preference is true and otherwise
 * shows that mode's tip dialog.
 */
package app.callbacks

import app.dialog.IosModeDialog

import app.dialog.MessageDialog

import android.view.View
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.bean.MapMsg
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.ControlMode
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils

class MainActivityClickListener(@JvmField val activity: MainActivity, @JvmField val action: Int) :
    View.OnClickListener {
  override fun onClick(view: View?) {
    val activity = this.activity
    if (action == 0) {
      activity.hideBottomLayouts()
      if (activity.binding.mainIvPogo.isSelected()) {
        return
      } else if (AppPrefs.getBoolean("pogo_dont_ask_again", false)) {
        // Pogo switches through switchToPogo, while MHN, DQW and SOCIAL post a mode string to
        // goMode.
        activity.switchToPogo()
        return
      }
      (activity.mBleTipDialog.value as MessageDialog).show()
      return
    } else if (action == 1) {
      activity.hideBottomLayouts()
      if (activity.binding.mainIvMhn.isSelected()) {
        return
      } else if (AppPrefs.getBoolean("mhn_dont_ask_again", false)) {
        activity.mAppViewModel.goMode.postValue("MHN")
        AnalyticsUtils.logEvent("FirstPage",
            "Fp_GameSwitch", "MHN")
        return
      }
      (activity.mLocationTipDialog.value as MessageDialog).show()
      return
    } else if (action == 2) {
      activity.hideBottomLayouts()
      if (activity.binding.mainIvDqw.isSelected()) {
        return
      } else if (AppPrefs.getBoolean("dqw_dont_ask_again", false)) {
        activity.mAppViewModel.goMode.postValue("DQW")
        AnalyticsUtils.logEvent("FirstPage",
            "Fp_GameSwitch", "DQW")
        return
      }
      (activity.mPermissionTipDialog.value as MessageDialog).show()
      return
    } else if (action == 3) {
      activity.mPlatformMode = ControlMode.RESOURCES
      // The mode is stored on the activity and posted to the view model, and then the web view is
      // told to open the pogo resources panel.
      activity.mAppViewModel.controlMode.postValue(activity.mPlatformMode)
      AnalyticsUtils.logEvent("FirstPage",
          "Fp_elfResource", "")
      activity.mJsInterface.sendToWeb(activity.binding.mainWebView,
          MapMsg("operations.pogo_resources.open", Unit))
      // Storing false and hiding mainIvPogoDot records that this entry has been opened.
      AppPrefs.putBoolean("flag_first_open_pogo_resource", false)
      activity.binding.mainIvPogoDot.setVisibility(View.GONE)
      return
    } else if (action == 4) {
      // Codes 4 and 5 open the same purchase screen, but only code 4 logs the two analytics
      // events.
      AppUtils.startActivity(activity, GooglePurchaseActivity::class.java)
      AnalyticsUtils.logEvent("FirstPage",
          "Fp_ClickBuy", "")
      AnalyticsUtils.logEvent("JumpTime",
          "Fp_Buy", "")
      return
    } else if (action == 5) {
      AppUtils.startActivity(activity, GooglePurchaseActivity::class.java)
      return
    } else if (action == 6) {
      // The preference defaults to true, so the IosModeDialog shows until something stores false.
      // Nothing in this method stores it.
      if (AppPrefs.getBoolean("flag_first_open_ios", true)) {
        (activity.mUpdateTipDialog.value as IosModeDialog).show()
      } else {
        activity.toggleIosMode()
      }
    } else {
      // Any code outside 0 to 6 takes the SOCIAL path, which logs no analytics event, unlike the
      // MHN and DQW paths.
      activity.hideBottomLayouts()
      if (activity.binding.mainIvSocial.isSelected()) {
        return
      } else if (AppPrefs.getBoolean("social_dont_ask_again", false)) {
        activity.mAppViewModel.goMode.postValue("SOCIAL")
        return
      }
      (activity.mWalkTipDialog.value as MessageDialog).show()
    }
  }
}
