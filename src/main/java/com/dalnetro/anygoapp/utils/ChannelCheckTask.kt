/*
 * Re-checks the installed game against the version stored in its cached channel info, choosing the
 * game by an integer branch. It is built as a Runnable so the check can be posted or scheduled.
 * The success and failure callbacks go straight to GameUpdateChecker.checkVersion.
 */
package com.dalnetro.anygoapp.utils

import android.app.Activity
import com.dalnetro.anygoapp.bean.DqwChannel
import com.dalnetro.anygoapp.bean.MhnChannel
import com.dalnetro.anygoapp.bean.PkGeneralChannel

/**
 * Branch 0 selects the general channel and branch 1 the MHN channel. Every other value falls
 * through to the DQW channel.
 */
class ChannelCheckTask(
    private val activity: Activity,
    private val successBlock: () -> Unit,
    private val failBlock: (String) -> Any?,
    private val branch: Int
) : Runnable {

    /**
     * checkVersion runs synchronously, so the callbacks fire on whatever thread executes this
     * task.
     */
    override fun run() {
        when(branch){
            0->{
                val cachedPogoChannel = AppPrefs.prefs.decodeParcelable(
                    "key_pokemongo_general_channel_info",
                    PkGeneralChannel::class.java, null
                )

                // Expects the channel info to have been cached earlier, for example by
                // checkAllGames after a fetch. A missing entry makes the !! throw a
                // NullPointerException.
                val generalGoVersion = cachedPogoChannel!!.version
                GameUpdateChecker.checkVersion(
                    activity, generalGoVersion, "com.nianticlabs.pokemongo", successBlock, failBlock
                )
            }

            1->{
                val cachedMhnChannel = AppPrefs.prefs.decodeParcelable(
                    "key_mhn_channel_info",
                    MhnChannel::class.java, null
                )
                val monsterVersion = cachedMhnChannel!!.version
                GameUpdateChecker.checkVersion(
                    activity, monsterVersion, "com.nianticlabs.monsterhunter", successBlock, failBlock
                )
            }

            else->{
                val cachedDqwChannel = AppPrefs.prefs.decodeParcelable(
                    "key_dqw_channel_info",
                    DqwChannel::class.java, null
                )
                val dqwVersion = cachedDqwChannel!!.version
                GameUpdateChecker.checkVersion(
                    activity, dqwVersion, "com.square_enix.android_googleplay.dqwalkj", successBlock, failBlock
                )
            }
        }
    }

}
