/*
 * Lets ViewModelProvider build UpdateViewModel with a given UpdateJsonFetcher, because the default
 * factory needs a no-argument constructor.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.UpdateJsonFetcher

/** 升级检查 ViewModel Factory */
class UpdateViewModelFactory(
    private val repository: UpdateJsonFetcher
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is rejected with IllegalArgumentException.
        return if (modelClass.isAssignableFrom(UpdateViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            UpdateViewModel(repository) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
