package com.dalnetro.anygoapp.utils

import android.app.Activity
import android.app.Dialog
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
 * One task serves two flows, and branch records which constructor ran; flow 1 (the licence
 * verdict) is in the built class of the same name. The untyped fields hold different things per
 * flow, and run() casts them back, so they must stay paired with their constructor.
 */
class RegisterResultTask:Runnable {
    private lateinit var activity:Activity
    private var context:Any? = null
    private var bean:Any
    private var callback:Any
    private var dialog:AppDialog? = null
    private var json:String
    private var type:Any
    private var branch:Int

    /**
     * Flow 0: bean holds the success callback, callback holds the fail callback, and type holds
     * the ChannelType.
     */
    constructor(dialog:AppDialog,activity:Activity,type:ChannelType,json:String,successBlock:()->Unit,failBlock:(String)->Any?){
        this.activity = activity
        this.dialog = dialog
        this.bean = successBlock
        this.callback = failBlock
        this.type = type
        this.json = json
        this.branch = 0
    }
    override fun run() {
        when(branch){
            0->{
                // show the game update dialog for the checked channel
                val title = activity.getString(2131755285)

                dialog!!.setMessage(title)
                dialog!!.setRefreshListener {
                    JsonRequestTask(
                        activity, type as ChannelType, json,
                        bean as () -> Unit, callback as (String)->Any?
                    ).invoke()
                }
                // Avoids calling show() again on a dialog that is already visible when the task
                // reruns.
                if (!dialog!!.isShowing()) {
                    dialog!!.show()
                }

                // The toast appears only when the flag was already false. The flag is then cleared
                // unconditionally, so the first pass after it is set to true shows no toast and
                // later passes do.
                if (!GameUpdateChecker.showVersionHint) {
                    val versionHintString = activity.getString(2131755288)
                    AppUtils.showToast(activity, versionHintString)
                }
                GameUpdateChecker.showVersionHint = false
            }
        }
    }
}
