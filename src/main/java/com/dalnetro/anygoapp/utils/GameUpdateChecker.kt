/*
 * Decides, for each enabled game mode, whether the installed game matches the supported version.
 * The path depends on whether that mode's channel info is cached. When nothing is cached,
 * fetchChannelJson shows a progress dialog and downloads the channel JSON asynchronously, handing
 * the response to a GameInfoDialog callback. When it is cached, checkVersion compares the
 * installed package synchronously. Both paths end in the caller's successBlock or failBlock.
 */
package com.dalnetro.anygoapp.utils

import android.app.Activity
import android.content.pm.PackageManager
import app.binding.GameInfoDialog
import app.dialog.AppDialog
import app.mocklocation.HttpClients
import app.viewmodel.ChannelType
import com.dalnetro.anygoapp.bean.DqwChannel
import com.dalnetro.anygoapp.bean.MhnChannel
import com.dalnetro.anygoapp.bean.PkGeneralChannel
import okhttp3.OkHttpClient
import okhttp3.Request

object GameUpdateChecker {
    /**
     * A flag shared with RegisterResultTask's flow 0. That flow shows the request_failed toast
     * only while this is false and then clears it, so the first failure shows no toast and later
     * failures do.
     */
    var showVersionHint=true

    /**
     * The dialog of type 8 is shown at once and the type-7 dialog is only passed on. The request
     * is enqueued, so this returns before any response arrives, and GameInfoDialog, acting as the
     * OkHttp callback, receives the result.
     */
    fun fetchChannelJson(
        activity:Activity,
       type: ChannelType,
        url:String,
        successBlock: () -> Unit,
        failBlock: (String) -> Any?
    ){
        //获取配置文件
        val dialog: AppDialog = AppDialog(activity, 8)
        val updateDialog = AppDialog(activity, 7)
        dialog.show()
        val request: Request = Request.Builder().url(url).build()
        // A new OkHttpClient is created on every call rather than being shared.
        val okHttp = OkHttpClient()
        okHttp.newCall(request).enqueue(
            GameInfoDialog(
                activity, dialog,updateDialog,
                type,url,successBlock,
                failBlock,3
            )
        )

    }
    /**
     * Each mode is tested independently. If several modes are on, several checks start, and
     * successBlock or failBlock may be invoked once per mode. The fetched ones arrive later than
     * the cached ones.
     */
    fun checkAllGames(
        activity: Activity,
        successBlock: () -> Unit,
        failBlock: (String) -> Any?
    ){
        val openPGO = AppPrefs.isPogoMode()
        if (openPGO) {
            val cachedPogoChannel = AppPrefs.prefs.decodeParcelable(
                "key_pokemongo_general_channel_info",
                PkGeneralChannel::class.java, null
            )
            if (cachedPogoChannel == null) {
                fetchChannelJson(
                    activity, ChannelType.POGO,
                    if (AppPrefs.isTestServer()) {
                        HttpClients.testServerUrl() + "anygo_android_test/pokmgo.json"
                    } else {
                        HttpClients.serverUrl("https://download.example/resources/anygo/pokmgo.json")
                    },
                    successBlock, failBlock
                )
            } else {
                val generalGoVersion = cachedPogoChannel.version
                checkVersion(
                    activity, generalGoVersion, "com.nianticlabs.pokemongo",
                    successBlock, failBlock
                )
            }
        }
        val openMHN = AppPrefs.isMhnMode()
        if (openMHN) {
            val mhnChannel = AppPrefs.prefs.decodeParcelable(
                "key_mhn_channel_info",
                MhnChannel::class.java, null
            )
            if (mhnChannel == null) {
                fetchChannelJson(
                    activity, ChannelType.MHN, HttpClients.serverUrl("https://download.example/resources/anygo/mhn.json"),
                    successBlock, failBlock
                )
            } else {
                val monsterVersion = mhnChannel.version
                checkVersion(
                    activity, monsterVersion, "com.nianticlabs.monsterhunter",
                    successBlock, failBlock
                )
            }
        }
        // Reads the mode key directly with "SOCIAL" as the default. DQW is therefore on only when
        // the stored value is exactly "DQW".
        val openDQW =
            AppPrefs.prefs.decodeString("key_go_mode", "SOCIAL") ==
                    "DQW"
        if (openDQW) {
            val cachedDqwChannel = AppPrefs.prefs.decodeParcelable(
                "key_dqw_channel_info",
                DqwChannel::class.java, null
            )
            if (cachedDqwChannel == null) {
                fetchChannelJson(
                    activity, ChannelType.DQW,
                    HttpClients.serverUrl("https://download.example/resources/anygo/dragonquestwalk.json"),
                    successBlock, failBlock
                )
            } else {
                val dqwVersion = cachedDqwChannel.version
                checkVersion(
                    activity, dqwVersion, "com.square_enix.android_googleplay.dqwalkj",
                    successBlock, failBlock
                )
            }
        }
    }
    /**
     * Succeeds only if the installed package's signing SHA-1 is known (not empty), appears within
     * the fixed fingerprint string and its versionName equals the expected version exactly.
     * failBlock receives the expected version, not an error text.
     */
    fun checkVersion(
        activity: Activity, version: String, packageName: String,
        successBlock: () -> Unit,
        failBlock: (String) -> Any?
    ) {
        try {
            val pm = activity.packageManager
            val info = pm.getPackageInfo(packageName, 0)
            // versionName may be null, in which case the equality below is false and the check
            // fails.
            val versionName = info.versionName
            AppUtils.logDebug(this@GameUpdateChecker,"用户使用游戏的版本：$versionName")
            val SHA1 = SignatureUtils.getSignatureSha1(activity, packageName)
            if (SHA1.isNotEmpty() && "C9:22:E1:A5:7B:9F:59:0B:C2:FD:54:D7:6A:7C:7B:29:34:68:EA:56".contains(SHA1) && versionName == version) {
                successBlock.invoke()
            } else {
                failBlock.invoke(version)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            AppUtils.logError(this@GameUpdateChecker, e.message.toString())
            failBlock.invoke(version)
        }
    }

}
