/*
 * Passes a license's expiry, creation, id and signature strings, nulls included, unchanged to
 * ApiService. It wraps the ActiveBean reply, or any thrown Exception, in a Result.
 */
package app.network

import com.dalnetro.anygoapp.bean.ActiveBean
import com.dalnetro.anygoapp.net.ApiService

/**
 * 激活码验证仓库
 */
class LicenseRepository(private val apiService: ApiService) {

    suspend fun verifyLicense(licExpires: String?, licCreated: String?, licId: String?, licSign: String?): Result<ActiveBean> {
        return try {
            val activeBean = apiService.verifyLicense(licExpires, licCreated, licId, licSign)
            Result.success(activeBean)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
