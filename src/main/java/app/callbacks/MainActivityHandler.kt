/*
 * Routes events to the main activity. Each MainActivityHandler is built with one fixed caseIndex.
 * When invoked, it casts the untyped payload to the type that case expects and updates
 * MainActivity fields, MainBinding views, AppPrefs keys or mAppViewModel live data. Cases share
 * state: the trail counters saved in case 11 are read back by case 15 once mHasFetchTrail is set,
 * and the Bluetooth receivers registered by case 16 are released by its own disable path. Case 15
 * turns a remote version JSON into combo, switch and counter data, then shows an update dialog or
 * refreshes the activity's state. A payload of the wrong type makes the cast throw before anything
 * is changed.
 */
package app.callbacks

import com.dalnetro.anygoapp.utils.RequestState
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import app.binding.ButtonLayoutBinding
import app.binding.MainBinding
import kotlinx.coroutines.launch
import app.db.migration.DbMigrations
import app.dialog.FeedbackDialog
import app.dialog.UpdateDialog
import app.log.LogHelper
import app.ui.history.DialogActionClickListener
import app.util.Helpers
import app.viewmodel.fetchTrailLambda
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.bean.GoogleRegisterInfo
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.bean.LdTrail
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import java.util.LinkedHashSet
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements a one-argument function type so an instance can be handed to any callback expecting
 * (Any?) -> Unit. caseIndex never changes, so each instance always handles the same kind of event.
 */
class MainActivityHandler(
    val activity: MainActivity,
    val caseIndex: Int
) : (Any?) -> Unit {
    /**
     * Any caseIndex outside 0..28, negative values included, falls to the else branch, which reads
     * data as the Google Play initialization flag.
     */
    override fun invoke(data: Any?) {
        when (caseIndex) {
            0 -> {
                // The Int progress becomes the speed as a float, e.g. 12 becomes 12.0f. Realistic
                // walking is switched off before the new speed is applied.
                val progress = data as Int
                activity.setRealisticWalk(false)
                activity.setWalkSpeed(progress.toFloat())
            }
            1 -> {
                val url = data as String
                // runOnUiThread runs DispatchRunnable case 2 at once when already on the UI thread
                // and otherwise posts it to the main looper.
                activity.runOnUiThread(DispatchRunnable(2, activity, url))
            }
            2 -> {
                // True asks for confirmation through the quit dialog. False skips the dialog and
                // goes straight to exitWalk.
                if (data as Boolean) {
                    // The click listener is attached to the dialog's second button before show(),
                    // so it is already in place when the dialog appears. That button runs
                    // DialogActionClickListener case 20 wrapping MainAction case 28.
                    val walkQuitDialog = activity.mRemindDialog
                    val listener = MainAction(activity, 28)
                    val binding = walkQuitDialog.binding
                    (binding as ButtonLayoutBinding).secondButton.setOnClickListener(DialogActionClickListener(20, listener, walkQuitDialog))
                    walkQuitDialog.show()
                } else {
                    // Called directly, with no dialog shown and no listener attached.
                    activity.exitWalk()
                }
            }
            3 -> {
                // Same handling as case 0: an Int progress, with realistic walking switched off
                // first.
                val progress = data as Int
                activity.setRealisticWalk(false)
                activity.setWalkSpeed(progress.toFloat())
            }
            4 -> {
                val gameVersion = data as String
                val installGameDialog = activity.mInstallGameDialog
                val string = activity.getString(2131755211)
                // replace swaps every "XXXX" in the tip for the version, e.g. gameVersion "1.2"
                // turns "... XXXX ..." into "... 1.2 ...".
                val tipMessage = string.replace("XXXX", gameVersion)
                val buttonText = activity.getString(2131755210)
                // An empty title is passed, so only the tip text and the button label are filled
                // in.
                installGameDialog.setTexts("", tipMessage, buttonText)
                installGameDialog.showCloseButton()
                AnalyticsUtils.logEvent("FirstPage", "Fp_VRTip", "")
            }
            5 -> {
                // A Float payload is used as the speed unchanged, and realistic walking is left as
                // it is.
                val progress = data as Float
                activity.setWalkSpeed(progress)
            }
            6 -> {
                val checked = data as Boolean
                activity.setRealisticWalk(checked)
                val mWalkMode = activity.mWalkMode
                // Analytics fire only when the switch is turned on and a walk mode is set.
                // TWO_POINT logs under "Twowalk", and any other mode logs under "Multispot".
                if (mWalkMode != null && checked) {
                    if (mWalkMode == com.dalnetro.anygoapp.bean.WalkMode.TWO_POINT) {
                        AnalyticsUtils.logEvent("Twowalk", "Variable_walk", "")
                    } else {
                        AnalyticsUtils.logEvent("Multispot", "Variable_multi", "")
                    }
                }
            }
            7 -> {
                // Same as case 5: a Float speed applied as is.
                val progress = data as Float
                activity.setWalkSpeed(progress)
            }
            8 -> {
                val fileName = data as String
                // This string is the permission text shown by runWithPermission. The file name
                // goes unchanged into RecordSaveAction.
                val string = activity.getString(2131755305)
                // The save runs only if the permission is granted. A denial runs
                // MainScreenAction case 1.
                DbMigrations.runWithPermission(
                    activity = activity,
                    permissionText = string,
                    permissionGrantedAction = RecordSaveAction(activity, fileName),
                    permissionDeniedAction = MainScreenAction(activity, 1)
                )
            }
            9 -> {
                val checked = data as Boolean
                activity.setRealisticWalk(checked)
                if (checked) {
                    // Logged only when realistic walking is turned on from the joystick. Turning
                    // it off changes the setting without logging.
                    AnalyticsUtils.logEvent("Joystick", "Variable_joystick", "")
                }
            }
            10 -> {
                val type = data as Int
                // A new FeedbackDialog is built for each event, with the Int payload as its type.
                FeedbackDialog(activity, type).show()
            }
            11 -> {
                val trailTime = data as LdTrail
                AppUtils.logInfo(activity, "trail time fetch result: $trailTime")
                // The persisted flag and mHasFetchTrail make case 15 read counters from storage
                // instead of fetching them again.
                AppPrefs.prefs.encode("key_has_fetch_trail", true)
                // Set in memory as well, so case 15 in this session sees the fetch as done without
                // reading the flag back.
                activity.mHasFetchTrail = true
                val deliverTimes = trailTime.deliver_times
                val twoWalkTimes = trailTime.two_walk_times
                val multiWalkTimes = trailTime.multi_walk_times
                // These keys, including the upper-case one, must match the decodeInt reads in case 15.
                AppPrefs.prefs.encode("key_times_pass", deliverTimes)
                AppPrefs.prefs.encode("key_times_walk", twoWalkTimes)
                AppPrefs.prefs.encode("KEY_TIMES_MULTI_WALK", multiWalkTimes)
                // postValue may be called from any thread. It delivers on the main thread, and if
                // several posts land before delivery, observers get only the latest value.
                activity.mAppViewModel.deliverTimes.postValue(deliverTimes)
                activity.mAppViewModel.twoWalkTimes.postValue(twoWalkTimes)
                activity.mAppViewModel.multiWalkTimes.postValue(multiWalkTimes)
                activity.updateTrailTimesVisibility()
            }
            12 -> {
                val channelInfo = data as String
                // The raw channel string goes unchanged to parseChannelInfo.
                activity.parseChannelInfo(channelInfo)
            }
            13 -> {
                val reviewJson = data as String
                try {
                    val jsonObject = JSONObject(reviewJson)
                    // If "googleReview" is found but "purchaseDialogVersion" is missing,
                    // mGoogleReviewJson has already been replaced when getInt throws. A malformed
                    // string or a missing "googleReview" key leaves the old value in place.
                    activity.mGoogleReviewJson = jsonObject.getJSONObject("googleReview")
                    jsonObject.getInt("purchaseDialogVersion")
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogHelper.log(e.message!!)
                }
            }
            14 -> {
                val error = data as String
                // The error is only logged, and no state is changed.
                AppUtils.logDebug(activity, "request google review json error: $error")
            }
            15 -> {
                val versionJson = data as String
                // Set before parsing, so sBleState stays SUCESS even when the JSON below fails and
                // the catch runs.
                com.dalnetro.anygoapp.activity.MainActivity.sBleState = RequestState.SUCESS
                try {
                    val jsonObject = JSONObject(versionJson)
                    var controllerVersionName: String? = null
                    if ("AnyGo" == "AnyGo") {
                        controllerVersionName = jsonObject.getString("AnyGo")
                    } else if (AppPrefs.isMocChannel()) {
                        controllerVersionName = jsonObject.getString("MocPOGO")
                    } else {
                        controllerVersionName = jsonObject.getString("FonesGo")
                    }
                    // PackageManager gives the installed version name and code. A lookup failure
                    // throws into the same catch as a JSON error.
                    val installedVersionName = AppUtils.getContext()!!.getPackageManager().getPackageInfo(AppUtils.getContext()!!.packageName, 0).versionName
                    val localVersionCode = AppUtils.getContext()!!.getPackageManager().getPackageInfo(AppUtils.getContext()!!.packageName, 0).versionCode
                    var info: JSONArray? = null
                    if ("AnyGo" == "AnyGo") {
                        info = jsonObject.getJSONArray("anygo_combo")
                    } else if (AppPrefs.isMocChannel()) {
                        info = jsonObject.getJSONArray("mocpogo_combo")
                    } else {
                        info = jsonObject.getJSONArray("fonesgo_combo")
                    }
                    // A LinkedHashSet keeps the array's order and drops repeats, e.g.
                    // ["a","b","a"] becomes {a, b}. Each element is stored through toString, so
                    // numbers become strings.
                    val comboSet = LinkedHashSet<String>()
                    for (i in 0 until info!!.length()) {
                        comboSet.add(info.get(i).toString())
                    }
                    AppUtils.logDebug(activity, "comboSet: $comboSet")
                    activity.mAppViewModel.comboSet.postValue(comboSet)
                    // Names are compared as plain strings, so any difference counts, e.g. "2.1"
                    // against "2.0" gives true, while equal names give false. controlSwitch is
                    // posted before the branch that uses the flag.
                    val hasNewVersion = controllerVersionName != installedVersionName
                    activity.mAppViewModel.controlSwitch.postValue(hasNewVersion)
                    if (hasNewVersion) {
                        var trailEnable: Boolean
                        if ("AnyGo" == "AnyGo") {
                            trailEnable = jsonObject.getBoolean("anygo_trail_enable")
                        } else if (AppPrefs.isMocChannel()) {
                            trailEnable = jsonObject.getBoolean("mocpogo_trail_enable")
                        } else {
                            trailEnable = jsonObject.getBoolean("fonesgo_trail_enable")
                        }
                        // If this flag is missing, getBoolean throws, and the catch then posts
                        // false over the true already sent to controlSwitch.
                        activity.mTrailEnabled = trailEnable
                        if (activity.mTrailEnabled) {
                            if (activity.mHasFetchTrail) {
                                // Each counter falls back to 0 when its key was never written.
                                val deliverTimes = AppPrefs.prefs.decodeInt("key_times_pass", 0)
                                activity.mAppViewModel.deliverTimes.postValue(deliverTimes)
                                val twoWalkTimes = AppPrefs.prefs.decodeInt("key_times_walk", 0)
                                activity.mAppViewModel.twoWalkTimes.postValue(twoWalkTimes)
                                val multiWalkTimes = AppPrefs.prefs.decodeInt("KEY_TIMES_MULTI_WALK", 0)
                                activity.mAppViewModel.multiWalkTimes.postValue(multiWalkTimes)
                            } else {
                                val trailTimeViewModel = activity.mTrailTimeViewModel
                                // viewModelScope cancels the launched fetch if the view model is
                                // cleared before it finishes.
                                val deviceId = AppUtils.getDeviceId()
                                // Fetch the trial counters for this device in the view model's scope
                                trailTimeViewModel.viewModelScope.launch {
                                    trailTimeViewModel.fetchTrailLambda(deviceId)
                                }
                            }
                        }
                        var updateInfo: JSONObject? = null
                        if ("AnyGo" == "AnyGo") {
                            updateInfo = jsonObject.getJSONObject("anygo_update_info")
                        } else if (AppPrefs.isMocChannel()) {
                            updateInfo = jsonObject.getJSONObject("mocpogo_update_info")
                        } else {
                            updateInfo = jsonObject.getJSONObject("fonesgo_update_info")
                        }
                        // The update decision uses integer codes, not the names compared above.
                        val remoteVersionCode = updateInfo.getInt("versionCode")
                        // For example, local code 40 against remote 41 shows the update dialog,
                        // while 41 or higher only refreshes the Google state.
                        if (localVersionCode < remoteVersionCode) {
                            // The progress dialog is dismissed before the update dialog is built
                            // and shown.
                            activity.dismissProgressDialog()
                            val remoteVersionName = updateInfo.getString("versionName")
                            val releaseNotes = updateInfo.getString("releaseNote")
                            // The dialog's confirm action runs MainScreenAction case 2, and its
                            // cancel action runs case 3.
                            val updateActionOk = MainScreenAction(activity, 2)
                            val updateActionCancel = MainScreenAction(activity, 3)
                            UpdateDialog(activity, remoteVersionName, releaseNotes, updateActionOk, updateActionCancel).show()
                        } else {
                            activity.refreshGoogleState()
                        }
                    } else {
                        // Equal names take refreshAllStates, while the other paths use
                        // refreshGoogleState.
                        activity.refreshAllStates()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogHelper.logThrowable(e)
                    // Any failure in the try block, whether JSON, package lookup or a null
                    // context, leaves the switch off and ends with refreshGoogleState.
                    activity.mAppViewModel.controlSwitch.postValue(false)
                    activity.refreshGoogleState()
                }
            }
            16 -> {
                val enable = data as Boolean
                AppUtils.logInfo(activity, "enableIOSMode: $enable")
                // An empty string is used when no BLE device name is stored. The enable toast then
                // shows nothing in place of "XXX".
                val bleName = AppPrefs.getString("ble_device_name", "")
                // Enabling registers both receivers. The disable path below undoes this with
                // unregisterBluetoothReceivers.
                if (enable) {
                    val tempText = activity.getString(2131755470)
                    AppUtils.showToast(activity, tempText.replace("XXX", bleName))
                    // mReceiverRegistered is set alongside the two registerReceiver calls that
                    // follow.
                    activity.mLocationReleased = false
                    activity.mReceiverRegistered = true
                    val btFilter = android.content.IntentFilter()
                    // bluetoothReceiver hears device link drops (ACL disconnected), and
                    // bleStateReceiver hears the adapter's on/off state changes.
                    btFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    activity.registerReceiver(activity.bluetoothReceiver, btFilter)
                    val bleFilter = android.content.IntentFilter(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)
                    activity.registerReceiver(activity.bleStateReceiver, bleFilter)
                    (activity.binding as MainBinding).mainIvIosMode.setSelected(true)
                    (activity.binding as MainBinding).mainTvTitle.setText(activity.getString(2131755429))
                    (activity.binding as MainBinding).mainCardGame.setVisibility(View.GONE)
                    // Called on every enable, whatever the pogo mode setting is.
                    activity.showPogoResource()
                } else if ((activity.binding as MainBinding).mainIvIosMode.isSelected) {
                    // This path runs only while the icon is selected. The icon is selected only by
                    // the enable path, so a repeated false does not unregister the receivers a
                    // second time.
                    activity.unregisterBluetoothReceivers()
                    (activity.binding as MainBinding).mainIvIosMode.setSelected(false)
                    (activity.binding as MainBinding).mainTvTitle.setText(activity.getString(2131755394))
                    (activity.binding as MainBinding).mainCardGame.setVisibility(View.VISIBLE)
                    if (AppPrefs.isPogoMode()) {
                        activity.showPogoResource()
                    } else {
                        (activity.binding as MainBinding).mainClPogoResource.setVisibility(View.GONE)
                    }
                    // Location mocking is stopped last, after the receivers and views have been
                    // reset.
                    activity.stopLocationMock()
                }
            }
            17 -> {
                val closed = data as Boolean
                AppUtils.logInfo(activity, "bleSocketClose: $closed")
                // Only true is acted on. The log line reads "Bluetooth socket disconnected", and
                // false is just logged.
                if (closed) {
                    AppUtils.logInfo(activity, "蓝牙socket已断开")
                    activity.onBluetoothDisconnected()
                }
            }
            18 -> {
                val registerInfo = data as LdRegisterInfo
                AppUtils.logInfo(activity, "ldRegisterInfo: $registerInfo")
                // Both registration results, here and in case 19, only trigger
                // updateRegisterState. The payload is used for logging at most.
                activity.updateRegisterState()
            }
            19 -> {
                val registerInfo = data as GoogleRegisterInfo
                activity.updateRegisterState()
            }
            20 -> {
                val error = data as String
                // The fetch error is only logged. The counters, mHasFetchTrail and the stored flag
                // are left unchanged.
                AppUtils.logDebug(activity, "trail time fetch error: $error")
            }
            21 -> {
                val count = data as Int
                // Each counter is stored before updateTrailTimesText redraws it, in the same way as
                // cases 22 and 24.
                activity.mTeleportTimes = count
                activity.updateTrailTimesText()
            }
            22 -> {
                val count = data as Int
                activity.mTwoPointTimes = count
                activity.updateTrailTimesText()
            }
            23 -> {
                val fileName = data as String
                // Same permission flow as case 8, except that a denial runs MainScreenAction case
                // 6 instead of case 1.
                val string = activity.getString(2131755305)
                DbMigrations.runWithPermission(
                    activity = activity,
                    permissionText = string,
                    permissionGrantedAction = RecordSaveAction(fileName, activity),
                    permissionDeniedAction = MainScreenAction(activity, 6)
                )
            }
            24 -> {
                val count = data as Int
                activity.mMultiPointTimes = count
                activity.updateTrailTimesText()
            }
            25 -> {
                val enabled = data as Boolean
                // The in-memory flag is set first, then the matching enable or disable call runs.
                // The log line reads "cooldown window".
                activity.mCooldownOn = enabled
                LogHelper.logAt(Log.INFO, "冷却窗：$enabled")
                if (enabled) {
                    activity.enableCooldown()
                } else {
                    activity.disableCooldown()
                }
            }
            26 -> {
                val enabled = data as Boolean
                activity.mFloatWindowEnabled = enabled
                // Saved under "enable_float_window", so the choice outlasts the activity. The log
                // line reads "floating window".
                AppPrefs.putBoolean("enable_float_window", activity.mFloatWindowEnabled)
                LogHelper.logAt(Log.INFO, "悬浮窗：" + activity.mFloatWindowEnabled)
            }
            27 -> {
                val enabled = data as Boolean
                // Kept in memory only and not saved to AppPrefs, unlike case 26. The log reads
                // "need to request floating window".
                activity.mRequestFloatWindow = enabled
                LogHelper.logAt(Log.INFO, "需要申请悬浮窗：" + activity.mRequestFloatWindow)
            }
            28 -> {
                val mode = data as String
                AppUtils.logInfo(activity, Helpers.concat("current gomode: ", mode))
                // mGoMode is set even for an unknown mode string. In that case no icon is clicked
                // and the cooldown requirement stays as it was.
                activity.mGoMode = mode
                val iconView: ImageView
                when (mode) {
                    "MHN" -> {
                        iconView = (activity.binding as MainBinding).mainIvMhn
                        activity.onGameModeClick(iconView)
                        AppPrefs.setCooldownRequired(true)
                    }

                    "DQW" -> {
                        iconView = (activity.binding as MainBinding).mainIvDqw
                        activity.onGameModeClick(iconView)
                        AppPrefs.setCooldownRequired(true)
                    }

                    "SOCIAL" -> {
                        iconView = (activity.binding as MainBinding).mainIvSocial
                        activity.onGameModeClick(iconView)
                        // SOCIAL is the only mode listed here that sets the cooldown requirement
                        // to false.
                        AppPrefs.setCooldownRequired(false)
                    }

                    "POGO" -> {
                        iconView = (activity.binding as MainBinding).mainIvPogo
                        activity.onGameModeClick(iconView)
                        AppPrefs.setCooldownRequired(true)
                    }
                }
                // Cooldown is enabled only if it is supported and "enable_cool_time" is stored as
                // true. A missing key counts as false.
                val coolTimeEnabled = AppPrefs.isCoolTimeSupported() && AppPrefs.getBoolean("enable_cool_time", false)
                LogHelper.logAt(Log.INFO, "是否允许冷却时间？$coolTimeEnabled")
                if (coolTimeEnabled) {
                    activity.enableCooldown()
                } else {
                    activity.disableCooldown()
                }
                if (AppPrefs.isCoolTimeSupported()) {
                    // Message 27 is sent to mMainHandler only when cool time is supported.
                    activity.mMainHandler.sendEmptyMessage(27)
                }
            }
            else -> {
                val hasAccount = data as Boolean
                // The game card shows only when initialized and the iOS-mode icon is not selected.
                // The title follows the flag alone.
                activity.mGooglePlayInitialized = hasAccount
                (activity.binding as MainBinding).mainCardGame.setVisibility(
                    if (activity.mGooglePlayInitialized && !(activity.binding as MainBinding).mainIvIosMode.isSelected()) View.VISIBLE else View.GONE
                )
                (activity.binding as MainBinding).mainTvTitle.setVisibility(
                    if (activity.mGooglePlayInitialized) View.VISIBLE else View.GONE
                )
                if (activity.mGooglePlayInitialized) {
                    (activity.binding as MainBinding).mainClHelp.setVisibility(View.VISIBLE)
                    // mainIvIosTip depends only on "flag_first_open_ios" (default true) in both branches.
                    if (AppPrefs.getBoolean("flag_first_open_ios", true)) {
                        (activity.binding as MainBinding).mainIvIosTip.setVisibility(View.VISIBLE)
                    } else {
                        (activity.binding as MainBinding).mainIvIosTip.setVisibility(View.GONE)
                    }
                } else {
                    (activity.binding as MainBinding).mainClHelp.setVisibility(View.GONE)
                    // Shown on first use, because the flag defaults to true until it is stored as
                    // false.
                    if (AppPrefs.getBoolean("flag_first_open_ios", true)) {
                        (activity.binding as MainBinding).mainIvIosTip.setVisibility(View.VISIBLE)
                    } else {
                        (activity.binding as MainBinding).mainIvIosTip.setVisibility(View.GONE)
                    }
                }
                // The flag is saved so the controller state is kept in preferences, whether it is
                // true or false.
                AppPrefs.putBoolean("key_controller_open", activity.mGooglePlayInitialized)
                if (activity.mGooglePlayInitialized) {
                    // The stored go mode is read, with "SOCIAL" used if none was saved. When
                    // uninitialized, the else path posts "SOCIAL" directly.
                    val currentMode = AppPrefs.getString("key_go_mode", "SOCIAL")
                    activity.mAppViewModel.goMode.postValue(currentMode)
                    // Either registration hides mainClRegister. updateTrailTimesVisibility runs only for
                    // unregistered users.
                    if (AppPrefs.hasEmail() || AppPrefs.hasGoogleRegJson()) {
                        (activity.binding as MainBinding).mainClRegister.setVisibility(View.GONE)
                        // The log reads "already registered".
                        LogHelper.logAt(Log.INFO, "isControllerVisible: 已经注册！")
                    } else {
                        (activity.binding as MainBinding).mainClRegister.setVisibility(View.VISIBLE)
                        activity.updateTrailTimesVisibility()
                        // The log reads "not registered yet".
                        LogHelper.logAt(Log.INFO, "isControllerVisible: 还没有注册！")
                    }
                } else {
                    (activity.binding as MainBinding).mainClRegister.setVisibility(View.GONE)
                    // The register panel is hidden and the mode is reset without reading
                    // "key_go_mode".
                    activity.mAppViewModel.goMode.postValue("SOCIAL")
                }
            }
        }
    }
}
