/*
 * Fetches a trail by key, publishing the trail or the failure message, with loading raised
 * meanwhile.
 */
package app.viewmodel

suspend fun TrailTimeViewModel.fetchTrailLambda(key: String) {
    loading.value = true
    val resp = trailTimeJsonRepository.fetchLdTrail(key)
    resp.onSuccess { trailLoaded.value = it }
    resp.onFailure { loadError.value = it.message }
    loading.value = false
}
