/*
 * Builds ControllerViewModel instances around one shared repository for ViewModelProvider.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.ControllerJsonRepository

class ControllerViewModelFactory(val repository: ControllerJsonRepository) : ViewModelProvider.Factory {
    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself, and any other
        // requested class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(ControllerViewModel::class.java)) {
            val controllerViewModel = ControllerViewModel(this.repository)
            return controllerViewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
