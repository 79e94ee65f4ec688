/*
 * EventHandler is a one-argument callable that actionType binds to one handler for results
 * delivered to MainActivity. Deliver and walk events go to the web view as messages. Trail results
 * become toasts, an update manifest is compared with the installed version code, and
 * register-check codes drive dialogs, saved preferences and view-model state. Other codes toggle
 * the progress dialog, parse channel info, show a location guide before running an action, or show
 * an install tip. The argument must match the type each branch casts to, and every branch returns
 * Unit except code 9, which returns true.
 */
package app.callbacks

import com.dalnetro.anygoapp.R
import app.dialog.UpdateDialog
import app.log.LogHelper
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.bean.ActiveBean
import com.dalnetro.anygoapp.bean.DeliverEvent
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.bean.LdTrail
import com.dalnetro.anygoapp.bean.MapMsg
import com.dalnetro.anygoapp.bean.MapMsgWithMode
import com.dalnetro.anygoapp.bean.RouteEvent
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import org.json.JSONException
import org.json.JSONObject

class EventHandler(val activity: MainActivity, val actionType: Int) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        when (actionType){
            0->{
                //Deliver
                val event = it as DeliverEvent
                activity.mJsInterface.sendToWeb(
                    activity.binding.mainWebView,
                    MapMsg("operations.location.pick", event)
                )
                return Unit

            }
            1->{
                //Walk
                activity.mRouteEvent = it as RouteEvent?
                if (activity.mRouteEvent != null) {
                    activity.mJsInterface.sendToWeb(
                        activity.binding.mainWebView,
                        MapMsgWithMode(
                            "operations.walk.prepare",
                            activity.mRouteEvent!!.mode,
                            activity.mRouteEvent!!
                        )
                    )
                }
                return Unit
            }
            2->{
                //trail time post result
                val trail = it as LdTrail?
                AppUtils.showToast(activity, "trail time post result: $trail")

                return Unit

            }
            3->{
                //trail time post error
                val errMsg = it as String?
                AppUtils.showToast(activity, "trail time post error: $errMsg")

                return Unit

            }

            4->{
                //update check
                val result = it as String?
                activity.apply {
                    try {
                        // Both calls use getContext()!!, so a null context throws before any JSON
                        // is read.
                        val info = AppUtils.getContext()!!.packageManager.getPackageInfo(
                            AppUtils.getContext()!!.packageName, 0
                        )
                        val versionCode = info.versionCode

                        // Malformed JSON or a missing key makes the constructor, getJSONObject or
                        // the getInt/getString calls below throw JSONException, which the catch
                        // turns into the same refreshAllStates path as having no update.
                        val resultJson = JSONObject(result!!)
                        // always true in this build
                        val resultObject = if ("AnyGo".equals("AnyGo", ignoreCase = true)){
                            resultJson.getJSONObject("AnyGo")
                        } else if (AppPrefs.isMocChannel()) {
                            resultJson.getJSONObject("MocPOGO")
                        } else{
                            resultJson.getJSONObject("FonesGo")
                        }

                        val newCode = resultObject.getInt("versionCode")

                        // Only a strictly newer server code shows the dialog. With 120 installed,
                        // a server value of 121 shows it, while 120 or lower continues through
                        // refreshAllStates.
                        if (versionCode < newCode) {
                            // When an update is available, checkConnectState runs before the
                            // dialog and refreshAllStates is skipped.
                            checkConnectState()
                            val newName = resultObject.getString("versionName")
                            val releaseNote = resultObject.getString("releaseNote")

                            // The dialog's dismiss and confirm actions are wrapped as
                            // DialogCallback codes 26 and 27, each created fresh when it is
                            // invoked.
                            val dismissCallback = { DialogCallback(activity,26).invoke(); Unit }
                            val sureCallback = { DialogCallback(activity,27).invoke(); Unit }
                            val updateDialog = UpdateDialog(activity, newName,releaseNote,dismissCallback,sureCallback)
                            updateDialog.show()
                        } else {
                            refreshAllStates()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        LogHelper.logThrowable(e)
                        refreshAllStates()
                    }
                }

                return Unit

            }

            5->{
                //register check result
                val info = it as ActiveBean?

                activity.apply {
                    // A result that arrives while mRegisterChecked is false is dropped without any
                    // state change.
                    if (mRegisterChecked) {

                        try {
                            val errCode = info!!.error_code
                            LogHelper.log("首页注册错误码: $errCode, $info")
                            // Codes -1 to -3 and -5 clear the saved registration, using product id
                            // 0. Code -4 keeps email and license and adds "true" as a third field,
                            // and code 0 saves email, license and mProductId. Any other code
                            // matches no branch and changes nothing.
                            when (errCode) {
                                -1, -2, -3 ->{
                                    val m = mRegisterDialog
                                    m.setDialogTexts(activity.getString(R.string.operation_error),
                                        activity.getString(R.string.retry),
                                        activity.getString(
                                            R.string.key_error))
                                    m.setConfirmListeners({ SingletonProvider(6).invoke() }, MainAction(activity,7))
                                    m.show()

                                    // The saved and posted LdRegisterInfo are two separate empty
                                    // instances.
                                    AppPrefs.saveRegisterInfo(LdRegisterInfo(), 0, mRegisterData)
                                    mAppViewModel.ldRegisterInfo.postValue(LdRegisterInfo())
                                    mAppViewModel.loading.postValue(false)
                                }
                                -4->{
                                    mExpiredDialog.setOkClickListener(MainAction(activity,8))
                                    mExpiredDialog.show()

                                    // The third argument "true" is the only thing that sets this
                                    // record apart from the plain record saved on code 0.
                                    val newInfo = LdRegisterInfo(mEmail, mLicense, "true")
                                    AppPrefs.saveRegisterInfo(newInfo,mProductId, mRegisterData)
                                    mAppViewModel.ldRegisterInfo.postValue(newInfo)
                                    mAppViewModel.loading.postValue(false)
                                }

                                -5->{
                                        val m = mRegisterDialog

                                        m.setDialogTexts(activity.getString(R.string.authorize_expired),
                                            "",
                                            activity.getString(R.string.go_register))
                                        m.setConfirmListeners({ SingletonProvider(7).invoke() }, MainAction(activity,9))
                                        m.show()

                                        AppPrefs.saveRegisterInfo(LdRegisterInfo(), 0, mRegisterData)
                                        mAppViewModel.ldRegisterInfo.postValue(LdRegisterInfo())
                                        mAppViewModel.loading.postValue(false)

                                }

                                0->{
                                    // Unlike the error branches, this success branch posts no
                                    // loading value.
                                    val newInfo = LdRegisterInfo(mEmail, mLicense)

                                    AppPrefs.saveRegisterInfo(newInfo, mProductId, mRegisterData)

                                    mAppViewModel.ldRegisterInfo.postValue(newInfo)
                                    LogHelper.log("用户信息在首页检测！")
                                }

                            }
                        } catch (e: JSONException) {
                            // A JSONException from this block appears only as a toast of its
                            // message.
                            AppUtils.showToast(activity, e.message!!)
                        }
                    }


                }

                return Unit

            }

            6->{
                //progress dialog
                val start = it as Boolean?
                activity.apply {
                    // A null argument throws at the !!. True shows the progress dialog, while
                    // false skips hiding it and calls checkConnectState instead.
                    if (start!!) {
                        mProgressDialog.show()
                    } else {
                        checkConnectState()
                    }
                }

                return Unit

            }

            7->{
                val errMsg = it as String?
                activity.apply {
                    // A null argument throws at the !!, and anything else is passed unchanged to
                    // parseChannelInfo.
                    parseChannelInfo(errMsg!!)
                }

                return Unit

            }

            8->{
                //progress dialog
                val start = it as Boolean?
                activity.apply {
                    // This branch behaves exactly like code 6.
                    if (start!!) {
                        mProgressDialog.show()
                    } else {
                        checkConnectState()
                    }
                }

                return Unit

            }

            9->{
                //location guide before start
                val action = it as Function0<*>
                activity.apply {
                    // The guide appears only when the mode toggle is selected and AppPrefs reports
                    // no reminder due today.
                    if (binding.mainIvIosMode.isSelected && !AppPrefs.isLocationRemindDueToday())
                    {

                        val m = mIosLocationGuideDialog
                        m.setCompleteListener({ SingletonProvider(10).invoke() })
                        m.show()
                    }
                }

                // The action runs whether or not the guide appeared, right after show returns,
                // without waiting for the dialog to be completed.
                action.invoke()

                return true

            }
            else->{
                //install game tip
                val url = it as String
                activity.apply {
                    // The description text must contain the placeholder "XXXX" for the url to
                    // appear in it.
                    val guideStr = getString(R.string.install_game_desc1).replace("XXXX",url)
                    val subStr = getString(R.string.install_guide_desc2)

                    val m = mInstallGameDialog

                    m.setTexts("",guideStr,subStr)
                    m.show()

                    // The analytics event is logged each time the tip is shown.
                    AnalyticsUtils.logEvent("FirstPage","Fp_VRTip","")

                }

                return Unit
            }
        }

    }
}
