/*
 * Links for one channel. Download and pre-purchase URLs are plain strings. Purchase, guide,
 * support, FAQ and cooltime links are Country values.
 */
package com.dalnetro.anygoapp.bean

data class ChannelInfo(
    val channel: String,
    val down_url: String,
    val purchase_url: Country,
    val pre_purchase_url: Country,
    val mhn_guide_url: Country,
    val guide_url: Country,
    val support_url: Country,
    val faq_url: Country,
    val cooltime_url: Country,
    val ios_video_url: String,
    val down_pokemongo_url: String,
    val down_mhn_url: String,
    val down_dqw_url: String,
    val pre_month_url: String,
    val pre_quarter_url: String,
    val pre_year_url: String,
    val pre_life_url: String

)
