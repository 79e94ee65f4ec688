package app.viewmodel

// Coroutine body: submits the registration data and publishes the returned bean, error and loading state.
class RegisterBlock(
    val viewModel: RegisterViewModel,
    val name: String,
    val phone: String,
    val email: String,
    val password: String
) {
    suspend fun run() {
        // Loading is always set around the call. Unlike the game JSON blocks, there is no option
        // to skip it.
        viewModel.loading.value = (true)
        val result =
            viewModel.registerRepository.verifyLicense(name, phone, email, password)
        if (result.isSuccess) {
            // On failure, bean keeps its previous value and only error is set.
            viewModel.bean.value = (result.getOrNull())
        }
        result.exceptionOrNull()?.let { error ->
            viewModel.error.value = (error.message)
        }
        viewModel.loading.value = (false)
    }
}
