package com.dalnetro.anygoapp.utils

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.dalnetro.anygoapp.AnyGoApp

object AnalyticsUtils {
    /**
     * Created on the first logEvent call, so the application instance must exist by then.
     */
    private val analyticsInstance by lazy {
        FirebaseAnalytics.getInstance(AnyGoApp.getAppInstance())
    }

    fun logEvent(eventName: String, actionName: String, label: String?) {
        analyticsInstance.logEvent(eventName, Bundle().apply {
            putString("action", actionName)
            // A null label is stored as a null string under "label".
            putString("label", label)
        })
    }
}
