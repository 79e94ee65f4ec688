/*
 * Pairs a PkGeneralChannel with a PkSamsungChannel in one data class.
 */
package com.dalnetro.anygoapp.bean

data class PokenmanInfoBean(val generalChannel:PkGeneralChannel,val samsungChannel: PkSamsungChannel)
