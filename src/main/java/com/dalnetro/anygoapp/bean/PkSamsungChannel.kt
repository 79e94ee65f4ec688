/*
 * Parcelable holder for a channel's version, url, md5, size and signatures. Its write order and
 * read order match so that a round trip through a Parcel rebuilds an equal object. It is paired
 * with PkGeneralChannel in PokenmanInfoBean.
 */
package com.dalnetro.anygoapp.bean

import android.os.Parcel
import android.os.Parcelable

data class PkSamsungChannel (val version:String,val url:String,val md5:String,val size:Int,val signatures:String):
    Parcelable {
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

   /**
    * Returns 0 because writeToParcel writes only strings and an int and no file descriptors.
    */
   override fun describeContents(): Int {
      return 0
   }

   companion object CREATOR : Parcelable.Creator<PkSamsungChannel> {
      override fun createFromParcel(parcel: Parcel): PkSamsungChannel {
         return PkSamsungChannel(parcel)
      }

      override fun newArray(size: Int): Array<PkSamsungChannel?> {
         return arrayOfNulls(size)
      }
   }
}
