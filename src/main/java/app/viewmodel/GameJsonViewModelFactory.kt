/*
 * Creates GameJsonViewModel for ViewModelProvider, passing the repository given to the factory.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.GameJsonRepository

class GameJsonViewModelFactory(val repository: GameJsonRepository) : ViewModelProvider.Factory {
    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for GameJsonViewModel and its supertypes, which makes the cast below hold; anything
        // else throws.
        if (modelClass.isAssignableFrom(GameJsonViewModel::class.java)) {
            val gameJsonViewModel = GameJsonViewModel(this.repository)
            return gameJsonViewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
