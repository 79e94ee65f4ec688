// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, not served by
// the Maven registry here). Only getInstance and logEvent; events are recorded in this process
// (kept in a list and written to the Android log), nothing is sent anywhere.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    class Event(val name: String, val params: Bundle?)

    /** Every event logged since start, oldest first. */
    val events: MutableList<Event> = java.util.Collections.synchronizedList(ArrayList())

    fun logEvent(name: String, params: Bundle?) {
        events.add(Event(name, params))
        val text = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${params.get(it)}" }.orEmpty()
        Log.i("FirebaseAnalytics", "$name {$text}")
    }

    companion object {
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics {
            // The context is ignored here, whereas the library's getInstance builds its single
            // instance from it.
            return instance ?: FirebaseAnalytics().also { instance = it }
        }
    }
}
