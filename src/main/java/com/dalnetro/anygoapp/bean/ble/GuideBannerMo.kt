/*
 * Pairs a drawable resource id with intro text as a banner entry.
 */
package com.dalnetro.anygoapp.bean.ble

import androidx.annotation.DrawableRes
import app.banner.BannerEntry

data class GuideBannerMo(@DrawableRes val srcId:Int, val intro:String):BannerEntry()
