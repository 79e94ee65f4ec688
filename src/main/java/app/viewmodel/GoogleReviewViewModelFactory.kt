/*
 * Gives ViewModelProvider the review ViewModel, built around the repository passed to the factory.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.GoogleReviewRepository

class GoogleReviewViewModelFactory(val repository: GoogleReviewRepository) : ViewModelProvider.Factory {
    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches that class or a supertype, making the cast to T hold; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(GoogleReviewViewModel::class.java)) {
            val googleReviewViewModel = GoogleReviewViewModel(this.repository)
            return googleReviewViewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
