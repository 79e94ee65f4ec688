/*
 * Fetches Pogo JSON text as a Result using only the debug ApiService call; a thrown Exception
 * becomes a failure.
 */
package app.network

import com.dalnetro.anygoapp.net.ApiService

/**
 * Pogo JSON数据仓库
 */
class PogoJsonRepository(private val apiService: ApiService) {
    
    /**
     * 获取Pogo JSON数据
     */
    suspend fun fetchPogoJson(): Result<String> {
        return try {
            val url = apiService.getPogoJsonDebug()
            Result.success(url)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
