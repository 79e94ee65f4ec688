package app.viewmodel

// Coroutine body: loads the test game JSON and publishes result, error and loading state.
class GameJsonTestBlock(val showLoading: Boolean, val viewModel: GameJsonTestViewModel) {
    suspend fun run() {
        // Loading is only toggled when showLoading is true, so silent refreshes leave the
        // indicator alone.
        if (showLoading) {
            viewModel.mutableLoading.value = (true)
        }
        val result = viewModel.gameJsonTestRepository.fetchPogoJson()

        // A failure leaves result at its previous value.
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
