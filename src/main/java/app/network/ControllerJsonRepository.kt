/*
 * Fetches the controller JSON text as a Result. AppPrefs.isDebugBuild() picks the debug or release
 * call on ApiService, and any Exception thrown is returned as a failure instead of escaping.
 */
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
            // A debug build reads the debug endpoint.
            val isDebugMode = AppPrefs.isDebugBuild()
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
