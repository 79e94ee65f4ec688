/*
 * Fetches review JSON in viewModelScope, publishing the text payload through result and any
 * exception message through error while a private loading flag brackets the call.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.GoogleReviewRepository
import kotlinx.coroutines.launch

class GoogleReviewViewModel(val googleReviewJsonRepository: GoogleReviewRepository) : ViewModel() {
    private val mutableResult = MutableLiveData<String>()
    val result: LiveData<String> = mutableResult

    private val mutableError = MutableLiveData<String?>()
    val error: LiveData<String?> = mutableError

    private val mutableLoading = MutableLiveData<Boolean>()

    fun loadGoogleReview() {
        viewModelScope.launch {
            mutableLoading.value = true
            val result = googleReviewJsonRepository.fetchGoogleReviewJson()
            // On failure result keeps its earlier value; error receives the exception message,
            // which can be null.
            if (result.isSuccess) {
                mutableResult.value = result.getOrNull()
            }
            result.exceptionOrNull()?.let {
                mutableError.value = it.message
            }
            // Reached after either outcome, so loading ends false.
            mutableLoading.value = false
        }
    }
}
