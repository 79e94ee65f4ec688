/*
 * Holds game test JSON state as LiveData; the mutable fields are public so GameJsonTestBlock can
 * write result, error and loading from its coroutine.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.PogoJsonRepository

class GameJsonTestViewModel(val gameJsonTestRepository: PogoJsonRepository) : ViewModel() {
    val mutableResult = MutableLiveData<String>()
    val result: LiveData<String> = mutableResult

    val mutableError = MutableLiveData<String?>()
    val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading
}
