/*
 * Runs an update check and exposes its text, error message and loading state as read-only
 * LiveData. checkUpdate starts a coroutine in viewModelScope, which is cancelled when the
 * ViewModel is cleared.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.UpdateJsonFetcher
import kotlinx.coroutines.launch

/** 升级检查 ViewModel */
class UpdateViewModel(private val updateJsonRepository: UpdateJsonFetcher) : ViewModel() {


    private val updateInfo = MutableLiveData<String>()
    private val error = MutableLiveData<String?>()
    private val loading = MutableLiveData<Boolean>()

    val updateInfoView: LiveData<String>   = updateInfo
    val errorView: LiveData<String?>       = error
    val loadingView: LiveData<Boolean>     = loading

    /** 调用升级检查 */
    fun checkUpdate() {
        viewModelScope.launch {
            loading.value = true
            val result = updateJsonRepository.fetchUpdateJson()
            // Only updateInfo changes on success; an earlier error value is left as it was.
            result.onSuccess {
                updateInfo.value = it
            }
            result.onFailure { e ->
                error.value = e.message
            }
            // Cleared after either outcome, so observers see the flag drop once the fetch returns.
            loading.value = false
        }
    }
}
