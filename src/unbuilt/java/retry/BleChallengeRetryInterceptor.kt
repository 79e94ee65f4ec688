/*
 * Sends the request once, and while the server answers 204 it resends with a freshly built,
 * encrypted body, returning the first non-204 response or the last one received. Each retry
 * rebuilds the challenge payload from the current time in seconds, the account email, the order id
 * or license, the constructor's uuid, service info and chip id, and the retry count. That payload
 * is encoded, encrypted, wrapped as JSON and placed into a copy of the original request.
 */
package retry

import com.google.gson.Gson
import com.dalnetro.anygoapp.bean.ble.BleChallengeRequestRetry
import com.dalnetro.anygoapp.bean.ble.BleRequest
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.GooglePlayUtils
import java.util.concurrent.atomic.AtomicReference
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class BleChallengeRetryInterceptor(
    val uuid: String,
    val serviceInfoStr: String,
    val chipId: String
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request()             // 原始请求
        var response = chain.proceed(request)     // 初次发请求
        var retryCount = 1

        // retryCount runs from 1 to 12, so at most 13 calls reach proceed. If the last one still
        // returns 204, that response is returned to the caller unclosed.
        while (response.code == 204 && retryCount <= 12) {
            AppUtils.log(this, "challenge retry times: $retryCount")
            response.close()                      // 丢弃旧的 Response
            // The timestamp is rebuilt on each pass, so every resend carries the time at which it
            // was built rather than the first attempt's time.
            val timeDataRetry = (System.currentTimeMillis() / 1000).toString()
            // Google users send a fixed email text, while others send the stored user email.
            val emailDataRetry = if (AppPrefs.isGoogleUser()) {
                "account@example.com"
            } else {
                AppPrefs.getUserInfo().email
            }

            val orderIdDataRetry = if (AppPrefs.isGoogleUser()) {
                val orderId = GooglePlayUtils.getOrderId(AppPrefs.getGoogleRegInfo().googleRegJson)
                orderId
            } else {
                AppPrefs.getUserInfo().license
            }
            // The retry count, as text, goes into the payload, so each resend differs from the one
            // before it.
            val bleRequestRetry = BleChallengeRequestRetry(
                uuid,
                timeDataRetry, emailDataRetry,
                orderIdDataRetry, serviceInfoStr, chipId, retryCount.toString()
            )
            AppUtils.log(this, "challenge request built")

            val encryptedDataRetry =
                AppUtils.encode(bleRequestRetry.toParamStr().toByteArray())
            val bufferRetry = AtomicReference<String>()
            val keyValueRetry = AtomicReference<String>()
            // encrypt fills both references, and their values then become the key and buffer of
            // the BleRequest below.
            AppUtils.encrypt(encryptedDataRetry.toByteArray(), bufferRetry, keyValueRetry)

            val mediaTypeRetry = "application/json".toMediaTypeOrNull()
            val payloadRetry = BleRequest(keyValueRetry.get(), bufferRetry.get())
            val jsonRetry = Gson().toJson(payloadRetry)
            val bodyRetry = jsonRetry.toRequestBody(mediaTypeRetry)


            // 克隆原始请求，使用新的请求体重新构造
            val newRequest = request.newBuilder()
                .method(request.method, bodyRetry)
                .build()

            // 创建一个新的请求并发送
            response = chain.proceed(newRequest)
            retryCount++
        }
        return response
    }
}
