/*
 * Holds a channel's version, url, md5, size and signatures, and lets Android pass it between
 * components as a Parcel. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, so the two must always change together.
 */
package com.dalnetro.anygoapp.bean

import android.os.Parcel
import android.os.Parcelable

data class MhnChannel (val version:String,val url:String,val md5:String,val size:Int,val signatures:String):Parcelable {
   /**
    * Each string is read with !!, so a null in any string slot throws NullPointerException instead
    * of building the object.
    */
   constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readInt(),
      parcel.readString()!!
   ) {
   }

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

   companion object CREATOR : Parcelable.Creator<MhnChannel> {
      override fun createFromParcel(parcel: Parcel): MhnChannel {
         return MhnChannel(parcel)
      }

      override fun newArray(size: Int): Array<MhnChannel?> {
         return arrayOfNulls(size)
      }
   }
}
