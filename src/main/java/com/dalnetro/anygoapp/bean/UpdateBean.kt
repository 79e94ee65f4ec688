/*
 * Describes one released version: numeric code, display name, release note and download URL.
 */
package com.dalnetro.anygoapp.bean

data class UpdateBean(
    val versionCode: Int,
    val versionName: String,
    val releaseNote: String,
    val downloadURL: String
)
