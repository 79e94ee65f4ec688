/*
 * Keeps a shared Play in-app review manager and review info, plus helpers that render an MD5
 * digest as uppercase hex. prepareReviewInfo waits on requestReviewFlow off the main thread and
 * returns its ReviewInfo, so reviewManager must be assigned before it is called.
 */
package com.dalnetro.anygoapp.utils

import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

import java.security.MessageDigest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReviewHelper {
    companion object {
        val sharedInstance = ReviewHelper()
        var reviewManager: ReviewManager? = null
        var reviewInfo: ReviewInfo? = null
        val defaultInstance = ReviewHelper()

        var cachedInstance: ReviewHelper? = null
        val HEX_DIGITS = arrayOf(
            "0",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "A",
            "B",
            "C",
            "D",
            "E",
            "F")
        /**
         * Each byte becomes two uppercase hex digits; negative bytes are first shifted into 0–255,
         * so -1 gives "FF" and 10 gives "0A".
         */
        fun toHexString(b: ByteArray): String {
            val sb = StringBuffer()
            for (i in b.indices) {
                var n = b[i].toInt()
                if (n < 0)
                    n += 256
                val d1 = n / 16
                val d2 = n % 16
                sb.append(HEX_DIGITS[d1] + HEX_DIGITS[d2])
            }
            return sb.toString()
        }

        /**
         * Returns null on any exception, including a null text, because the !! throws inside the
         * try. Bytes come from the default charset, which is UTF-8 on Android.
         */
        fun md5(text: String?): String? {
            try {
                val msgDigest = MessageDigest.getInstance("MD5")
                return toHexString(msgDigest.digest(text!!.toByteArray())).uppercase()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    suspend fun prepareReviewInfo(): ReviewInfo {
        return withContext(Dispatchers.IO) {
            // Tasks.await blocks and must not run on the main thread, hence Dispatchers.IO. A
            // failed request surfaces as an ExecutionException to the caller.
            Tasks.await(reviewManager!!.requestReviewFlow())
        }
    }
}
