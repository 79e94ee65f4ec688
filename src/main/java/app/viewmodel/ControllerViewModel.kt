/*
 * Runs the controller JSON fetch in viewModelScope and publishes its outcome through three
 * read-only LiveData: the text payload, an error message and a loading flag.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.ControllerJsonRepository
import kotlinx.coroutines.launch

class ControllerViewModel(val controllerJsonRepository: ControllerJsonRepository) : ViewModel() {
    private val mutableResult = MutableLiveData<String>()
    val result: LiveData<String> = mutableResult

    private val mutableError = MutableLiveData<String?>()
    val error: LiveData<String?> = mutableError

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    fun loadController() {
        viewModelScope.launch {
            mutableLoading.value = true
            val result = controllerJsonRepository.fetchControllerJson()
            // A failure leaves result at its last value and only sets error, from the exception
            // message, which may be null.
            if (result.isSuccess) {
                mutableResult.value = result.getOrNull()
            }
            result.exceptionOrNull()?.let {
                mutableError.value = it.message
            }
            // Cleared after either branch.
            mutableLoading.value = false
        }
    }
}
