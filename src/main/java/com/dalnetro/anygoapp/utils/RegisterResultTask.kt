/*
 * Runs one of two unrelated UI flows on a single Runnable, picked by which constructor built it.
 * Flow 0 turns a failed game-config fetch into an error dialog with a retry that rebuilds
 * JsonRequestTask. Flow 1 parses the server's registration reply as an ActiveBean and acts on
 * error_code. It can show an explanatory dialog, store full or trial registration info and finish
 * RegisterActivity with RESULT_OK. Both flows touch dialogs and activities, so run() needs to
 * execute on the UI thread.
 */
package com.dalnetro.anygoapp.utils

import android.app.Activity
import android.app.Dialog
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.ActiveBean
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.bean.RegisterBean
import com.symera.itubego.activitys.RegisterActivity
import app.db.PermissionRequest
import app.dialog.AppDialog
import app.log.LogHelper
import register.RegisterDialogAction
import app.viewmodel.ChannelType
import java.util.Calendar

/**
 * The licence-verification verdict (flow 1) and the game-check failure dialog (flow 0) of the
 * two-flow task of the same name. The untyped fields hold what run() casts
 * them back to, so they must stay paired with their constructor.
 */
class RegisterResultTask:Runnable {
    /**
     * Set only by the flow-0 constructor. activity2 is set only by the flow-1 constructor, so each
     * flow must read only its own field.
     */
    private lateinit var activity:Activity
    private var context:Any? = null
    /**
     * Holds the success lambda in flow 0 and the RegisterBean in flow 1.
     */
    private var bean:Any
    /**
     * Holds the failure lambda in flow 0 and the PermissionRequest in flow 1.
     */
    private var callback:Any
    private lateinit var activity2: RegisterActivity
    private var dialog:AppDialog? = null
    private var json:String
    /**
     * Holds the ChannelType in flow 0 and the device id string in flow 1. The account name lives
     * in context.
     */
    private var type:Any
    private var branch:Int

    constructor(dialog:AppDialog,activity:Activity,type:ChannelType,json:String,successBlock:()->Unit,failBlock:(String)->Any?){
        this.activity = activity
        this.dialog = dialog
        this.bean = successBlock
        this.callback = failBlock
        this.type = type
        this.json = json
        this.branch = 0
    }
    constructor(activity: RegisterActivity,json:String,accountName:String,deviceId:String,decryStr:RegisterBean,failBlock: PermissionRequest){
        this.activity2 = activity
        this.json = json
        this.context = accountName
        this.type = deviceId
        this.bean = decryStr
        this.callback = failBlock
        this.branch = 1
    }


    override fun run() {
        when(branch){
            0->{
                // show the game update dialog for the checked channel
                val title = activity.getString(R.string.game_config_failed)

                dialog!!.setMessage(title)
                // Retry rebuilds the request from the same channel type, URL and callbacks, so a
                // tap re-runs the fetch exactly as before.
                dialog!!.setRefreshListener {
                    JsonRequestTask(
                        activity, type as ChannelType, json,
                        bean as () -> Unit, callback as (String)->Any?
                    ).invoke()
                }
                // The dialog may already be visible from the fetch that failed; showing it again
                // is skipped.
                if (!dialog!!.isShowing()) {
                    dialog!!.show()
                }

                if (!GameUpdateChecker.showVersionHint) {
                    val versionHintString = activity.getString(R.string.request_failed)
                    AppUtils.showToast(activity, versionHintString)
                }
                GameUpdateChecker.showVersionHint = false
            }
            else->{
                // handle the register response
                var tmpStr:String=json
                try {
                    // The progress dialog is dismissed before parsing, so it closes even when the
                    // reply cannot be parsed.
                    val progressDialog: Dialog=activity2.mProgressDialog
                    progressDialog.dismiss()
                    val response: ActiveBean =
                        activity2.gson.fromJson<ActiveBean>(tmpStr, ActiveBean::class.java)
                    val error_code: Int = response.error_code
                    LogHelper.log("注册错误码：$error_code")
                    // Only nonzero codes are sent to analytics; a plain success is not logged
                    // there.
                    if (error_code != 0) {
                        AnalyticsUtils.logEvent(
                            "RegisterPage",
                            "Rgp_RequestCode",
                            error_code.toString()
                        )
                    }

                    // Code -5 is handled before the flow-1 casts below and returns early. It opens
                    // the register dialog, with RegisterDialogAction mode 4 on confirm.
                    if (error_code == -5) {
                        val registerDialog2=activity2.mRegisterDialog
                        val title =
                            activity2.getString(2131755329)
                        val tips = ""
                        val confirm: String =
                            activity2.getString(2131755058)
                        registerDialog2.setDialogTexts(title, tips, confirm)
                        registerDialog2.setConfirmListeners(
                            {},
                            RegisterDialogAction(
                                activity2, 4
                            )
                        )
                        registerDialog2.show()
                        return
                    }
                    // These casts hold only for an instance built by the flow-1 constructor.
                    val account_name = context as String
                    val device_id = type as String
                    val decryStr = bean as RegisterBean
                    // Codes not listed here, such as any positive value, leave the progress dialog
                    // dismissed and show nothing.
                    when (error_code) {
                        -3, -2, -1 -> {
                            val incompleteDialog=activity2.mRegisterDialog
                            val incompleteTitle =
                                activity2.getString(2131755332)
                            val contentTip =
                                activity2.getString(2131755135)
                            val canLaterTip =
                                activity2.getString(2131755325)
                            incompleteDialog.setDialogTexts(
                                incompleteTitle, contentTip, canLaterTip
                            )
                            incompleteDialog.setConfirmListeners(
                                {},
                                RegisterDialogAction(
                                    activity2, 3
                                )
                            )
                            incompleteDialog.show()
                        }
                        // Full registration stores trial "false" and passes true as the last
                        // saveRegisterInfo argument, unlike the -4 trial path. It then publishes
                        // the info to the view model before finishing.
                        0 -> {
                            val IS_TRAIL = "false"
                            val custdata =
                                LdRegisterInfo(account_name, device_id, IS_TRAIL)
                            AppPrefs.saveRegisterInfo(
                                custdata,
                                activity2.statusCode, decryStr, true
                            )
                            activity2.mAppViewModel.ldRegisterInfo.postValue(custdata)
                            // The first-registration date is written once. After the flag is
                            // cleared, later successful registrations keep the original date.
                            if (AppPrefs.getBoolean("key_is_first_time_register", true)) {
                                AppPrefs.putBoolean(
                                    "key_is_first_time_register", false)
                                val calendar=Calendar.getInstance()
                                val year=calendar[Calendar.YEAR]
                                // Calendar.MONTH is zero-based, so January's 0 becomes 1. With the
                                // format below it is written as 01, giving a zero-padded
                                // yyyy-MM-dd string.
                                val month=calendar[Calendar.MONTH] + 1
                                val day=calendar[Calendar.DAY_OF_MONTH]
                                val date=String.format("%04d-%02d-%02d", year, month, day)
                                AppPrefs.putString("key_first_register_time",date)
                            }
                            LogHelper.log("用户在注册界面注册！")
                            val successMessage: String =
                                activity2.getString(2131755324)
                            AppUtils.showToast(activity2, successMessage)
                            activity2.setResult(Activity.RESULT_OK)
                            activity2.finish()
                        }
                        -4 -> {
                            AnalyticsUtils.logEvent("FirstPage", "Sp_Buy", "")
                            AnalyticsUtils.logEvent("JumpTime", "Fp_Buy", "")
                            val IS_TRAIL = "true"
                            val trialCustData = LdRegisterInfo(
                                account_name, device_id, IS_TRAIL
                            )
                            AppPrefs.saveRegisterInfo(
                                trialCustData, activity2.statusCode, decryStr
                            )
                            activity2.mAppViewModel.ldRegisterInfo.postValue(trialCustData)
                            activity2.mAppViewModel.trialRegistered.postValue(true)
                            activity2.setResult(Activity.RESULT_OK)
                            activity2.finish()
                        }
                    }
                } catch (e: Exception) {
                    // A reply that is no verdict (not JSON, or empty) is logged through the
                    // PermissionRequest held in callback, so flow 1 must be built with that type.
                    val errorStr = e.message.toString()
                    AppUtils.logError(callback as PermissionRequest, errorStr)

                }

            }
        }
    }
}
