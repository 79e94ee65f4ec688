/*
 * Fetches a game's JSON text as a Result, choosing the ApiService call by game type; a thrown
 * Exception becomes a failure.
 */
package app.network

import com.dalnetro.anygoapp.net.ApiService

/**
 * 游戏JSON数据仓库
 * 处理不同游戏类型的JSON数据获取
 */
class GameJsonRepository(private val apiService: ApiService) {

    /**
     * 获取游戏JSON数据
     * @param gameType 游戏类型 (POGO, MHN等)
     * @return Result<String> JSON字符串或错误
     */
    suspend fun fetchGameJson(gameType: String?): Result<String> {
        return try {
            // The match is exact and case-sensitive, so null, "pogo" or any unlisted type falls
            // through to the getDqwJson call.
            val url = when (gameType) {
                "POGO" -> apiService.getPogoJson()
                "MHN" -> apiService.getMhnJson()
                else -> {
                    val dqwUrl = apiService.getDqwJson()
                    dqwUrl
                }
            }
            Result.success(url)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
