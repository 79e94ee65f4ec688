package app.network

import com.dalnetro.anygoapp.net.ApiService
import com.dalnetro.anygoapp.utils.AppPrefs

/**
 * 控制器JSON数据仓库
 */
class ControllerJsonRepository(private val apiService: ApiService) {

    /**
     * 获取控制器JSON数据
     */
    suspend fun fetchControllerJson(): Result<String> {
        return try {
            // Debug mode is read on every call, so toggling it changes the endpoint on the next
            // fetch.
            val isDebugMode = AppPrefs.isDebugMode()
            val url = if (isDebugMode) {
                apiService.getControllerJsonDebug()
            } else {
                apiService.getControllerJson()
            }
            Result.success(url)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
