/*
 * Holds the LiveData state that fetchTrailLambda and saveTrailLambda write: one loading flag
 * shared by both, plus a result and an error holder for each operation. The View fields expose the
 * same objects read-only. Writers use value rather than postValue, so they must run on the main
 * thread.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalnetro.anygoapp.bean.LdTrail
import app.network.TrailRepository

class TrailTimeViewModel(
    val trailTimeJsonRepository: TrailRepository
) : ViewModel() {

    // LD Trail 上传
    val trailSaved      = MutableLiveData<LdTrail>()
    val saveError       = MutableLiveData<String?>()
    val trailSavedView: LiveData<LdTrail> = trailSaved
    val saveErrorView:  LiveData<String?> = saveError

    // LD Trail 拉取
    val loading         = MutableLiveData<Boolean>()
    val trailLoaded     = MutableLiveData<LdTrail>()
    val loadError       = MutableLiveData<String?>()
    val trailLoadedView: LiveData<LdTrail> = trailLoaded
    val loadErrorView:  LiveData<String?>  = loadError
}
