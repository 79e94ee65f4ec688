/*
 * Ignores every other action. It reloads with the application context when there is one, so the
 * reload is not tied to whichever screen received the broadcast.
 */
package com.dalnetro.anygoapp.reciver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.channel.ChannelConfig

/**
 * Registered by every screen for ACTION_LOCALE_CHANGED. The channel links are picked per language
 * when they are loaded, so they are loaded again for the new language.
 */
class LanguageChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_LOCALE_CHANGED) {
            ChannelConfig.loadChannelInfo(context.applicationContext ?: context)
        }
    }
}
