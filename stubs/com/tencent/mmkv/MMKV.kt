// Stand-in for com.tencent.mmkv.MMKV (Tencent MMKV key-value store): its native library does not
// load on a desktop JVM. Only the members the app calls, persisting through Android's
// SharedPreferences; Parcelables are kept as Base64 of their marshalled Parcel.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

class MMKV private constructor() {

    /**
     * The running application's preferences, looked up on every call: a process keeps the MMKV it was
     * handed (AppPrefs.prefs), while Robolectric gives each test an application of its own.
     */
    private val preferences: SharedPreferences
        get() = ((currentApplication.invoke(null) as Context?) ?: checkNotNull(context))
            .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val FILE_NAME = "mmkv.default"
        private val currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
        private var context: Context? = null
        private val defaultInstance = MMKV()

        /** Returns the folder the store lives in, as the library does. */
        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext ?: context
            return this.context!!.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV {
            checkNotNull(context) { "MMKV.initialize(context) was not called" }
            return defaultInstance
        }
    }

    fun encode(key: String, value: Boolean): Boolean = preferences.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Int): Boolean = preferences.edit().putInt(key, value).commit()

    fun encode(key: String, value: Long): Boolean = preferences.edit().putLong(key, value).commit()

    fun encode(key: String, value: String?): Boolean = preferences.edit().putString(key, value).commit()

    fun encode(key: String, value: Set<String>?): Boolean = preferences.edit().putStringSet(key, value).commit()

    fun encode(key: String, value: Parcelable?): Boolean {
        if (value == null) return preferences.edit().remove(key).commit()
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            val bytes = parcel.marshall()
            return preferences.edit().putString(key, Base64.encodeToString(bytes, Base64.NO_WRAP)).commit()
        } finally {
            parcel.recycle()
        }
    }

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun decodeInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun decodeString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    /** A copy the caller may change; the stored set is not touched until encode. */
    fun decodeStringSet(key: String, defaultValue: Set<String>?): MutableSet<String>? {
        val stored = preferences.getStringSet(key, null) ?: return defaultValue?.let { LinkedHashSet(it) }
        return LinkedHashSet(stored)
    }

    fun <T : Parcelable> decodeParcelable(key: String, type: Class<T>, defaultValue: T?): T? {
        val text = preferences.getString(key, null) ?: return defaultValue
        val bytes = Base64.decode(text, Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = type.getField("CREATOR").get(null) as Parcelable.Creator<T>
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun getString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)
}
