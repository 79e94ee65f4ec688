package app.viewmodel

// Coroutine body: loads the game JSON for the given id and publishes result, error and loading state.
class GameJsonBlock(val showLoading: Boolean, val viewModel: GameJsonViewModel, val gameId: String) {
    suspend fun run() {
        // Loading toggles only when showLoading is true. gameId is passed to the repository
        // unchanged.
        if (showLoading) {
            viewModel.mutableLoading.value = (true)
        }
        val result = viewModel.gameJsonRepository.fetchGameJson(gameId)
        // On failure, result keeps its previous value and only error changes.
        if (result.isSuccess) {
            viewModel.mutableResult.value = (result.getOrNull())
        }

        result.exceptionOrNull()?.let { error ->
            viewModel.mutableError.value = (error.message)
        }
        if (showLoading) {
            viewModel.mutableLoading.value = (false)
        }
    }
}
