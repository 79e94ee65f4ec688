/*
 * Banner entry whose image and intro are Android resource ids rather than loaded bitmaps or text.
 */
package com.dalnetro.anygoapp.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.banner.BannerEntry

data class MockBannerMo(@DrawableRes val imagePath:Int,@StringRes val intro:Int):BannerEntry() //模拟banner的数据模型
