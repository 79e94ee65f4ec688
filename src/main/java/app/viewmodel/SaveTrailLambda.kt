/*
 * Uploads a trail, publishing the saved result or the failure message, with loading raised until
 * the call returns.
 */
package app.viewmodel

import com.dalnetro.anygoapp.bean.LdTrail

suspend fun TrailTimeViewModel.saveTrailLambda(trail: LdTrail) {
    loading.value = true
    val resp = trailTimeJsonRepository.postLdTrail(trail)
    resp.onSuccess { trailSaved.value = it }
    resp.onFailure { saveError.value = it.message }
    loading.value = false
}
