/*
 * A BannerEntry holding a drawable resource id and its intro text.
 */
package com.dalnetro.anygoapp.bean

import app.banner.BannerEntry

import androidx.annotation.DrawableRes

data class Intro2BannerMo(
    @DrawableRes val imagePath: Int,
    val intro: String,
) : BannerEntry()
