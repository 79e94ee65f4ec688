/*
 * Builds RegisterViewModel around the license repository given to the factory, for
 * ViewModelProvider.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.LicenseRepository

class RegisterViewModelFactory(val repository: LicenseRepository) : ViewModelProvider.Factory {
    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for RegisterViewModel or its supertypes, so the unchecked cast holds; other
        // classes throw IllegalArgumentException.
        if (modelClass.isAssignableFrom(RegisterViewModel::class.java)) {
            val registerViewModel = RegisterViewModel(this.repository)
            val newInstance = registerViewModel as T
            return newInstance
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
