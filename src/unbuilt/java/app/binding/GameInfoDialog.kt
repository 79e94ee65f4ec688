package app.binding

import android.app.Activity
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

/**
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
) : Callback {

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: Call, e: IOException) {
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
        // Every "\r\n" and every space is removed before parsing, including spaces inside string
        // values, so "a b" becomes "ab".
        val string = response.body?.string()
            ?.replace("\r\n", "")
            ?.replace(" ", "")
        // If typeOrView is not a ChannelType, the callback ends after logging. The loading dialog
        // is already dismissed at this point, and neither onFinish nor onIntent runs.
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
                1 -> {
                    val utils = Gson().fromJson(string, PokenmanInfoBean::class.java)
                    val generalChannel: PkGeneralChannel = utils.generalChannel
                    AppPrefs.prefs.encode("key_pokemongo_general_channel_info", generalChannel)
                    LogHelper.logAt(4, "成功获取Pokemongo版本信息，当前版本：" + utils.generalChannel.version)
                    // The int passed to ChannelCheckTask selects the game: 0 Pokemongo, 1 MHN, 2
                    // DQW. Each branch writes its prefs key before it posts the task.
                    mActivity.runOnUiThread(ChannelCheckTask(mActivity, onFinish, onIntent, 0))
                }

                2 -> {
                    val genshinUtils = Gson().fromJson(string, MhnInfoBean::class.java)
                    val generalChannel: MhnChannel = genshinUtils.generalChannel
                    AppPrefs.prefs.encode("key_mhn_channel_info", generalChannel)
                    LogHelper.logAt(4, "成功获取MHN版本信息，当前版本：" + genshinUtils.generalChannel.version)
                    mActivity.runOnUiThread(ChannelCheckTask(mActivity, onFinish, onIntent, 1))
                }

                else -> {
                    val dqwUtils = Gson().fromJson(string, DqwInfoBean::class.java)
                    val generalChannel: DqwChannel = dqwUtils.generalChannel
                    AppPrefs.prefs.encode("key_dqw_channel_info", generalChannel)
                    LogHelper.logAt(4, "成功获取DQW版本信息，当前版本：" + dqwUtils.generalChannel.version)
                    mActivity.runOnUiThread(ChannelCheckTask(mActivity, onFinish, onIntent, 2))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogHelper.logThrowable(e)
        }
    }

}
