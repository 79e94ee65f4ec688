/*
 * Sends named analytics events through one FirebaseAnalytics instance, created lazily on first use
 * from the application object.
 */
package com.dalnetro.anygoapp.utils

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.dalnetro.anygoapp.AnyGoApp

object AnalyticsUtils {
    val analyticsInstance = lazy {
        FirebaseAnalytics.getInstance(AnyGoApp.getAppInstance())
    }

    fun logEvent(eventName: String, actionName: String, label: String?) {
        // Every event carries exactly two string parameters, action and label; a null label is put
        // as a null entry.
        analyticsInstance.value.logEvent(eventName, Bundle().apply {
            putString("action", actionName)
            putString("label", label)
        })
    }
}
