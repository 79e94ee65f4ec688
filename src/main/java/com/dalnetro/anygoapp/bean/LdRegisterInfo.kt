/*
 * Parcelable holder for an email, a license and an expiry flag, kept as a string rather than a
 * boolean, with defaults for every field.
 */
package com.dalnetro.anygoapp.bean

import android.os.Parcel
import android.os.Parcelable

data class LdRegisterInfo(val email: String = "example",
                          val license: String = "example",
                          val isExpire: String = "false") : Parcelable {

    /**
     * Reads the three strings back in the order writeToParcel wrote them; the non-null assertions
     * throw if a slot held null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * The order email, license, isExpire must match the parcel constructor, or fields are swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(license)
        parcel.writeString(isExpire)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks up the CREATOR field to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LdRegisterInfo> {
        override fun createFromParcel(parcel: Parcel): LdRegisterInfo = LdRegisterInfo(parcel)

        override fun newArray(size: Int): Array<LdRegisterInfo?> = arrayOfNulls(size)
    }
}
