/*
 * Holds a channel's version, url, md5, size and signatures and implements Parcelable, so Android
 * can pass it through a Parcel.
 */
package com.dalnetro.anygoapp.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 下载渠道信息
 */
data class DqwChannel(
    val version : String,
    val url: String,
    val md5: String,
    val size: Int,
    val signatures: String
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them; a null string throws at
     * its !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        parcel.writeString(url)
        parcel.writeString(md5)
        parcel.writeInt(size)
        parcel.writeString(signatures)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up CREATOR by name to rebuild instances, and newArray returns an all-null
     * array.
     */
    companion object CREATOR : Parcelable.Creator<DqwChannel> {
        override fun createFromParcel(parcel: Parcel): DqwChannel {
            return DqwChannel(parcel)
        }

        override fun newArray(size: Int): Array<DqwChannel?> {
            return arrayOfNulls(size)
        }
    }
}
