/*
 * Carries one JSON string across Android parcels, so writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.dalnetro.anygoapp.bean

import android.os.Parcel
import android.os.Parcelable

data class GoogleRegisterInfo(val googleRegJson: String = "") : Parcelable {
    /**
     * The !! throws if the parcel holds null, which writeToParcel never writes for this non-null
     * field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(googleRegJson)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoogleRegisterInfo> {
        override fun createFromParcel(parcel: Parcel): GoogleRegisterInfo {
            return GoogleRegisterInfo(parcel)
        }

        override fun newArray(size: Int): Array<GoogleRegisterInfo?> {
            return arrayOfNulls(size)
        }
    }
}
