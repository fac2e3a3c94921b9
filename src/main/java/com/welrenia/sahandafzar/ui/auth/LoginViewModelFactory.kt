/*
 * Builds LoginViewModel with the given SessionManager, leaving the repository at its default.
 */
package com.welrenia.sahandafzar.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.welrenia.sahandafzar.data.session.SessionManager

/**
 * Factory that hands the session to LoginViewModel.
 */
class LoginViewModelFactory(
    private val sessionManager: SessionManager,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras,
    ): T {
        // Returns a LoginViewModel whatever modelClass names; the cast to T is unchecked.
        return LoginViewModel(sessionManager) as T
    }
}
