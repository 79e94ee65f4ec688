/*
 * Keeps game JSON state in public MutableLiveData that GameJsonBlock writes, with read-only
 * LiveData views for observers of result, error and loading.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.GameJsonRepository

class GameJsonViewModel(val gameJsonRepository: GameJsonRepository) : ViewModel() {
    val mutableResult = MutableLiveData<String>()
    val result: LiveData<String> = mutableResult

    val mutableError = MutableLiveData<String?>()
    val error: LiveData<String?> = mutableError

    val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading
}
