/*
 * Numbered actions for the main screen, each invoke doing one job on the activity. The jobs
 * include retrying a failed data load, showing or hiding save hints, posting a mode string and
 * querying a subscription. Others route to the location-permission screen or post handler
 * messages. Several types only send a message number to mMainHandler, so their real effect lives
 * in the activity's handler. Types 15 and 20 work together through a stored show-once flag.
 */
package app.callbacks

import app.dialog.ImageMessageDialog

import android.content.Intent
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.LocationPermissionActivity
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import app.log.LogHelper

/**
 * Behaviour depends on type. Any type outside 0–22 only sets mNetworkRetrying. Other callbacks build
 * instances of this class as listeners by number, so renumbering a branch also changes what those
 * listeners do.
 */
class MainScreenAction(private val activity: MainActivity, private val type: Int) : () -> Unit {
    /**
     * Each call runs one branch and returns; nothing is kept between calls beyond what the
     * activity and preferences store.
     */
    override fun invoke() {
        when (type) {

            0 -> {
                // Retries the controller load, then logs the fetch as failed.
                activity.mControllerJsonViewModel.loadController()
                LogHelper.log("获取controller Json数据异常")
            }

            1 -> {
                // Differs from type 6 only by also selecting the walk panel's favourite button.
                activity.mBottomWalkLayout.setFavBtnSelected(true)
                AppUtils.showToast(activity, activity.getString(R.string.activity_assist_gesture))
                activity.binding.mainClSavedHint.visibility = View.VISIBLE
            }

            2 -> {
                // Types 2 and 3 do the same steps. Keep them in step if either one changes.
                activity.mProgressDialog.show()
                activity.refreshGoogleState()
            }

            3 -> {
                activity.mProgressDialog.show()
                activity.refreshGoogleState()
            }

            4 -> {
                activity.switchToPogo()
            }

            5 -> {
                // Panels and any running walk are closed first, so the favourites screen opens
                // over a cleared main screen.
                activity.hideBottomLayouts()
                activity.cancelWalk()
                // postValue applies on the main thread later, so pageMode still holds the old mode
                // when openFavorite runs below.
                activity.mAppViewModel.pageMode.postValue(HistoryMode.PLACE)
                activity.binding.mainClSavedHint.visibility = View.GONE
                activity.openFavorite()
            }

            6 -> {
                AppUtils.showToast(activity, activity.getString(R.string.activity_assist_gesture))
                activity.binding.mainClSavedHint.visibility = View.VISIBLE
            }

            7 -> {
                // A fetch with the loading dialog takes message 27 and skips any retry. Message 28 is sent only
                // when the iOS-mode view is unselected and retries are enabled. The log line runs
                // in every case.
                if (activity.mShowGameJsonLoading) {
                    activity.mMainHandler.sendEmptyMessage(27)
                } else if (!activity.binding.mainIvIosMode.isSelected) {
                    if (AppPrefs.isRetryEnabled()) {
                        activity.mMainHandler.sendEmptyMessage(28)
                    }
                }
                LogHelper.log("获取pokemongo Json数据异常")
            }

            8 -> {
                AnalyticsUtils.logEvent("ShopAction", "BuyFromiOSModeUpgrade", "")
                // The list holds exactly one product, so the query asks for that single
                // subscription.
                val prodList = mutableListOf<QueryProductDetailsParams.Product>()
                // Queries one subscription whose product id is mPreVersionKey.
                prodList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .setProductId(activity.mPreVersionKey)
                        .build()
                )
                val productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(prodList)
                    .build()
                // With a null billing client no query is made and GooglePlayBillingListener is
                // never called.
                activity.mBillingClient?.queryProductDetailsAsync(
                    productDetailsParams,
                    GooglePlayBillingListener(activity)
                )
            }

            9 -> {
                // gameType is posted, so observers see it only after this returns. The analytics
                // label matches the posted value.
                activity.mAppViewModel.goMode.postValue("DQW")
                AnalyticsUtils.logEvent("FirstPage", "Fp_GameSwitch", "DQW")
            }

            10 -> {
                // Same pattern as type 0: reruns the update check, then logs its failure text in
                // every case.
                activity.mUpdateJsonViewModel.checkUpdate()
                LogHelper.log("获取渠道包update Json数据异常")
            }

            11 -> {
                // Same pattern as type 9, with MHN as both the posted value and the analytics
                // label.
                activity.mAppViewModel.goMode.postValue("MHN")
                AnalyticsUtils.logEvent("FirstPage", "Fp_GameSwitch", "MHN")
            }

            12 -> {
                val dialog = activity.mProgressDialog
                dialog.show()
                // mNetworkRetrying is set at once, about 500 ms before message 29 is handled.
                activity.mMainHandler.sendEmptyMessageDelayed(29, 500)
                activity.mNetworkRetrying = true
            }

            13 -> {
                // The result comes back to MainActivity with request code 38.
                activity.startActivityForResult(
                    Intent(activity, LocationPermissionActivity::class.java),
                    38
                )
            }

            14 -> {
                // Unlike type 13, this starts the permission screen without waiting for a result.
                AppUtils.startActivity(activity, LocationPermissionActivity::class.java)
            }

            15 -> {
                // The dialog appears while the stored flag is true, which is also the default when
                // it is unset. Confirming runs type 20, which clears the flag, so later calls go
                // straight to the permission request.
                if (!AppPrefs.prefs.decodeBool("flag_dialog_open_game_need_show", true)) {
                    MainActivity.requestLocationPermission(activity)
                } else {
                    (activity.mPogoInstallDialog.value as ImageMessageDialog).setTexts(
                        "",
                        if (AppPrefs.useGameDescription()) activity.getString(R.string.dialog_vr_need_game_des3) else if (!AppPrefs.useSecondVrDescription()) activity.getString(R.string.dialog_vr_open_vr_des) else activity.getString(R.string.dialog_vr_open_vr_des2),
                        activity.getString(R.string.dialog_vr_open_game)
                    )
                    (activity.mPogoInstallDialog.value as ImageMessageDialog).setOnConfirmListener(MainScreenAction(activity, 20))
                    (activity.mPogoInstallDialog.value as ImageMessageDialog).show()
                }
            }

            16 -> {
                activity.launchPokemonGo()
            }

            17 -> {
                // The guide is shown only in iOS mode and only until it is marked done.
                if (activity.binding.mainIvIosMode.isSelected) {
                    // The guide shows when isLocationRemindDueToday returns false; its completion
                    // invokes SingletonProvider with 16.
                    if (!AppPrefs.isLocationRemindDueToday()) {
                        activity.mIosLocationGuideDialog.setCompleteListener { SingletonProvider(16).invoke() }
                        activity.mIosLocationGuideDialog.show()
                    }
                }
            }

            18 -> {
                // Types 19, 21 and 22 all send message 18, while 18 sends 17. NetworkErrorAction
                // uses 19 and 18 as refresh actions.
                activity.mMainHandler.sendEmptyMessage(17)
            }

            19 -> {
                activity.mMainHandler.sendEmptyMessage(18)
            }

            20 -> {
                // The confirm event is logged first; the flag is cleared before the permission
                // request starts.
                AnalyticsUtils.logEvent("FirstPage", "Fp_OpenVR_Open", "")
                AppPrefs.setDialogOpenGameNeedShow(false)
                MainActivity.requestLocationPermission(activity)
            }

            21 -> {
                activity.mMainHandler.sendEmptyMessage(18)
            }

            22 -> {
                activity.mMainHandler.sendEmptyMessage(18)
            }

            else -> {

                activity.mNetworkRetrying = true
            }
        }
    }
}
