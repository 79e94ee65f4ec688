/*
 * Fetches and posts trail records through the API service. Each call picks one of three endpoints
 * by variant and channel and wraps the outcome in a Result.
 */
package app.network

import com.dalnetro.anygoapp.bean.LdTrail
import com.dalnetro.anygoapp.net.ApiService
import com.dalnetro.anygoapp.utils.AppPrefs

class TrailRepository(private val apiService: ApiService) {

    suspend fun fetchLdTrail(id: String): Result<LdTrail> {
        // Any exception from the chosen call comes back as a failure Result instead of being
        // thrown, so callers must check the Result.
        return try {
            // Pick the endpoint that matches the app variant
            val isObVariant = "AnyGo".equals("AnyGo", ignoreCase = true)
            val trail = when {
                isObVariant -> apiService.getAnyGoLdTrail(id)
                // The channel preference is read only when the first condition is false.
                AppPrefs.isMocChannel() -> apiService.getMocpoGoLdTrail(id)
                else -> apiService.getFonesGoLdTrail(id)
            }
            Result.success(trail)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Sends the payload and returns the trail record from the server's response, using the same
     * endpoint choice as fetchLdTrail.
     */
    suspend fun postLdTrail(payload: LdTrail): Result<LdTrail> {
        return try {
            // Pick the endpoint that matches the app variant
            val isObVariant = "AnyGo".equals("AnyGo", ignoreCase = true)
            val trail = when {
                isObVariant -> apiService.postAnyGoLdTrail(payload)
                AppPrefs.isMocChannel() -> apiService.postMocpoGoLdTrail(payload)
                else -> apiService.postFonesGoLdTrail(payload)
            }
            Result.success(trail)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
