/*
 * Builds FavoritesViewModel with the given SessionManager, ignoring modelClass and the creation
 * extras.
 */
package com.welrenia.sahandafzar.ui.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.welrenia.sahandafzar.data.session.SessionManager

/**
 * Factory that hands the session to FavoritesViewModel (the list and the account hub share it).
 */
class FavoritesViewModelFactory(
    private val sessionManager: SessionManager,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras,
    ): T {
        // Callers must ask for FavoritesViewModel only; the unchecked cast lets another class fail
        // with a ClassCastException where the result is used.
        return FavoritesViewModel(sessionManager) as T
    }
}
