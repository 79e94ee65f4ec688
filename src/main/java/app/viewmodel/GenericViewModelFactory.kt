/*
 * Creates only TrailTimeViewModel from a TrailRepository; requests for any other ViewModel class
 * throw IllegalArgumentException.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.TrailRepository

class GenericViewModelFactory(val repository: TrailRepository) : ViewModelProvider.Factory {
    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts TrailTimeViewModel or a supertype, so the cast to T holds.
        if (modelClass.isAssignableFrom(TrailTimeViewModel::class.java)) {
            val trailTimeViewModel = TrailTimeViewModel(this.repository)
            return trailTimeViewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
