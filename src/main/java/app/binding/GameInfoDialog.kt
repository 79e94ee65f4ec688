/*
 * Serves two jobs through one set of eight constructor slots, chosen by variant. As a network
 * callback (variant 0), it dismisses the loading dialog and parses the game-info JSON for the
 * channel type. It then stores the channel entry in AppPrefs and posts a ChannelCheckTask on the
 * UI thread. A failed request or an unreadable body goes to onFailure, which posts a
 * RegisterResultTask instead. As a view binding (variants 1 and 2), the slots hold views and
 * getRoot returns the root held in owner; both callback paths stop early once the activity is
 * destroyed.
 */
package app.binding

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import android.app.Activity
import com.google.gson.Gson
import com.dalnetro.anygoapp.bean.DqwChannel
import com.dalnetro.anygoapp.bean.DqwInfoBean
import com.dalnetro.anygoapp.bean.MhnChannel
import com.dalnetro.anygoapp.bean.MhnInfoBean
import com.dalnetro.anygoapp.bean.PkGeneralChannel
import com.dalnetro.anygoapp.bean.PokenmanInfoBean
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.ChannelCheckTask
import com.dalnetro.anygoapp.utils.RegisterResultTask
import app.dialog.AppDialog
import app.log.LogHelper
import app.viewmodel.ChannelType
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.dalnetro.anygoapp.R

/**
 * The view-binding roles (variants 0 to 2) and the game-JSON callback role of the multi-role class
 * of the same name.
 * 既用作两种布局的ViewBinding（variant为1或2），也用作获取game json的网络回调（variant为0）。
 * 回调模式下：owner为Activity，loadingOrView和dialogOrView为对话框，typeOrView为渠道类型，
 * textOrView为字符串，onFinishOrView和onIntentOrView为回调函数。
 */
class GameInfoDialog(
    val owner: KeyEvent.Callback,
    val loadingOrView: KeyEvent.Callback,
    val dialogOrView: KeyEvent.Callback,
    val typeOrView: Any?,
    val textOrView: Any?,
    val onFinishOrView: Any?,
    val onIntentOrView: Any?,
    val variant: Int
) : ViewBinding, Callback {

    /**
     * OkHttp calls this on its own worker thread, so the follow-up work is handed to
     * runOnUiThread; each slot is cast back to its callback-mode type, and a slot holding the
     * wrong type throws ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: Call, e: IOException) {
        // Checked before anything else, so nothing is dismissed or posted for an activity that is
        // already gone.
        if ((owner as Activity).isDestroyed) {
            return
        }
        (loadingOrView as AppDialog).dismiss()
        LogHelper.log("获取game Json数据异常")
        val dialog = dialogOrView as AppDialog
        val mActivity = owner as Activity
        val channelType = typeOrView as ChannelType
        val text = textOrView as String
        val onFinish = onFinishOrView as Function0<Unit>
        val onIntent = onIntentOrView as Function1<Any?, Unit>
        // RegisterResultTask gets the result dialog, the activity, the channel type, the text and
        // both callbacks, all unpacked from the callback-mode slots above.
        mActivity.runOnUiThread(
            RegisterResultTask(dialog, mActivity, channelType, text, onFinish, onIntent)
        )
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val mActivity = owner as Activity
        if (mActivity.isDestroyed) {
            return
        }
        (loadingOrView as AppDialog).dismiss()
        // Removes CRLF pairs and every space, including spaces inside JSON string values, so a
        // version written "1.2 beta" is parsed as "1.2beta". A null body leaves string null, Gson
        // returns null for it, and the generalChannel read below throws into the catch.
        val string = response.body?.string()
            ?.replace("\r\n", "")
            ?.replace(" ", "")
        // The ordinal is read before any parsing. A typeOrView that is null or not a ChannelType
        // is logged, and the method returns without calling onFailure or posting a task, so
        // onFinish and onIntent are never invoked.
        val ordinal = try {
            (typeOrView as ChannelType).ordinal
        } catch (e: Exception) {
            e.printStackTrace()
            LogHelper.logThrowable(e)
            return
        }
        val onIntent = onIntentOrView as Function1<Any?, Unit>
        val onFinish = onFinishOrView as Function0<Unit>
        try {
            // 按渠道类型序号区分：1为Pokemongo，2为MHN，其余为DQW
            when (ordinal) {
                // Ordinal 1 maps to ChannelCheckTask index 0, ordinal 2 to index 1, and every
                // other ordinal, such as 0 or 3, to index 2, so the task index is not the ordinal
                // itself.
                1 -> {
                    val pogoInfo = Gson().fromJson(string, PokenmanInfoBean::class.java)
                    val generalChannel: PkGeneralChannel = pogoInfo.generalChannel
                    // Each branch encodes its parsed channel entry under its own prefs key before
                    // posting the check task, so the stored value is already in place when the
                    // task is queued.
                    AppPrefs.prefs.encode("key_pokemongo_general_channel_info", generalChannel)
                    LogHelper.logAt(4, "成功获取Pokemongo版本信息，当前版本：" + pogoInfo.generalChannel.version)
                    mActivity.runOnUiThread(ChannelCheckTask(mActivity, onFinish, onIntent, 0))
                }

                2 -> {
                    val mhnInfo = Gson().fromJson(string, MhnInfoBean::class.java)
                    val generalChannel: MhnChannel = mhnInfo.generalChannel
                    AppPrefs.prefs.encode("key_mhn_channel_info", generalChannel)
                    LogHelper.logAt(4, "成功获取MHN版本信息，当前版本：" + mhnInfo.generalChannel.version)
                    mActivity.runOnUiThread(ChannelCheckTask(mActivity, onFinish, onIntent, 1))
                }

                else -> {
                    val dqwInfo = Gson().fromJson(string, DqwInfoBean::class.java)
                    val generalChannel: DqwChannel = dqwInfo.generalChannel
                    AppPrefs.prefs.encode("key_dqw_channel_info", generalChannel)
                    LogHelper.logAt(4, "成功获取DQW版本信息，当前版本：" + dqwInfo.generalChannel.version)
                    mActivity.runOnUiThread(ChannelCheckTask(mActivity, onFinish, onIntent, 2))
                }
            }
        } catch (e: Exception) {
            // Catches both Gson syntax errors and the NullPointerException from a null parse
            // result, and logs them before handing over to onFailure.
            e.printStackTrace()
            LogHelper.logThrowable(e)
            // A body that can't be read ends the same way as a failed request.
            onFailure(call, IOException(e))
        }
    }

    /**
     * Variant 2 slot order: the root goes to owner, imageView to loadingOrView, checkBox to
     * dialogOrView, collectCheckBox to typeOrView, textView to textOrView, nameTextView to
     * onFinishOrView and timeTextView to onIntentOrView.
     */
    constructor(
        rootView: ConstraintLayout, checkBox: CheckBox, collectCheckBox: CheckBox, imageView: ImageView,
        textView: TextView, nameTextView: TextView, timeTextView: TextView
    ) : this(rootView, imageView, checkBox, collectCheckBox, textView, nameTextView, timeTextView, 2)

    /**
     * Variant 1 slot order: the root goes to owner, button to loadingOrView, checkBox to
     * dialogOrView, button2 to typeOrView, imageView to textOrView, textView to onFinishOrView and
     * secondTextView to onIntentOrView.
     */
    constructor(
        rootView: LinearLayout, button: Button, button2: Button, imageView: ImageView,
        checkBox: CheckBox, textView: TextView, secondTextView: TextView
    ) : this(rootView, button, checkBox, button2, imageView, textView, secondTextView, 1)

    /**
     * Only variant 1 has a LinearLayout root; variants 0 and 2 both cast owner to
     * ConstraintLayout.
     */
    override fun getRoot(): View {
        return when (variant) {
            0 -> owner as ConstraintLayout
            1 -> owner as LinearLayout
            else -> owner as ConstraintLayout
        }
    }

    companion object {
        @JvmStatic
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup?
        ): GameInfoDialog {
            // attachToRoot is false, so parent only supplies layout params and the caller does the
            // attaching; this factory only ever builds the ConstraintLayout variant 2.
            val rootView = inflater.inflate(R.layout.item_history_place, parent, false)
            var id: Int
            // The do-while(false) loop body runs once. Each lookup stores its id before searching,
            // so a break leaves id naming the view that was absent, and the code after the loop
            // reports it.
            missingId@ do {
                id = R.id.item_check_box
                val checkBox = ViewBindings.findChildViewById<CheckBox>(rootView, id)
                if (checkBox == null) {
                    break
                }
                id = R.id.item_place_btn_collect
                val collectCheckBox = ViewBindings.findChildViewById<CheckBox>(rootView, id)
                if (collectCheckBox == null) {
                    break
                }
                id = R.id.item_place_btn_deliver
                val imageView = ViewBindings.findChildViewById<ImageView>(rootView, id)
                if (imageView == null) {
                    break
                }
                id = R.id.item_place_tv_coor
                val textView = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (textView == null) {
                    break
                }
                id = R.id.item_place_tv_name
                val nameTextView = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (nameTextView == null) {
                    break
                }
                id = R.id.item_place_tv_time
                val timeTextView = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (timeTextView == null) {
                    break
                }
                return GameInfoDialog(
                    rootView as ConstraintLayout, checkBox,
                    collectCheckBox, imageView, textView, nameTextView, timeTextView
                )
            } while (false)
            // getResourceName turns the numeric id into its package:type/name form, so an absent
            // item_place_tv_time is reported by that name in the exception message.
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
    }
}
