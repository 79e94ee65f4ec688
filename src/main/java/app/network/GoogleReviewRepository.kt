/*
 * Fetches the Google review JSON text as a Result. The call on ApiService depends on
 * AppPrefs.isDebugBuild(), and an Exception from either call is returned as a failure rather than
 * rethrown.
 */
package app.network

import com.dalnetro.anygoapp.net.ApiService
import com.dalnetro.anygoapp.utils.AppPrefs

/**
 * Google评论JSON数据仓库
 */
class GoogleReviewRepository(private val apiService: ApiService) {
    
    /**
     * 获取Google评论JSON数据
     * 根据调试模式选择普通版或调试版API
     */
    suspend fun fetchGoogleReviewJson(): Result<String> {
        return try {
            // A debug build reads the debug endpoint.
            val isDebugMode = AppPrefs.isDebugBuild()
            val url = if (isDebugMode) {
                apiService.getGoogleReviewJsonDebug()
            } else {
                apiService.getGoogleReviewJson()
            }
            Result.success(url)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
