/*
 * Passes the string from ReviewHelper.prepareReviewInfo to callback after logging it.
 */
package app.viewmodel

import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.ReviewHelper
import kotlinx.coroutines.CoroutineScope

class PublicIpCallback(val callback: (String) -> Unit) {
    suspend fun run(scope: CoroutineScope) {
        try {
            val newValue = ReviewHelper.prepareReviewInfo()
            AppUtils.log(scope, "Public IP: $newValue")
            callback.invoke(newValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
