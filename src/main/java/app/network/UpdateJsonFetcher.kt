package app.network

import com.dalnetro.anygoapp.net.ApiService
import com.dalnetro.anygoapp.utils.AppPrefs

class UpdateJsonFetcher(private val apiService: ApiService) {

    /**
     * A debug build reads the debug update endpoint. Any exception comes back as a failure Result.
     */
    suspend fun fetchUpdateJson(): Result<String> {
        return try {
            val json = if (AppPrefs.isDebugBuild()) {
                apiService.getUpdateJsonDebug()
            } else {
                apiService.getUpdateJson()
            }
            Result.success(json)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
