/*
 * Supplies ViewModelProvider with a GameJsonTestViewModel wrapping the given repository.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.PogoJsonRepository

class GameJsonTestViewModelFactory(val repository: PogoJsonRepository) : ViewModelProvider.Factory {
    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for GameJsonTestViewModel or any supertype, so the unchecked cast
        // holds; other classes get IllegalArgumentException.
        if (modelClass.isAssignableFrom(GameJsonTestViewModel::class.java)) {
            val gameJsonTestViewModel = GameJsonTestViewModel(this.repository)
            return gameJsonTestViewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
