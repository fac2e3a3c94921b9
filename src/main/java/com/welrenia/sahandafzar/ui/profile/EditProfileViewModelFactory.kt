/*
 * Answers every create call with a new EditProfileViewModel built around the held SessionManager,
 * without reading modelClass or extras, and casts it to T.
 */
package com.welrenia.sahandafzar.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.welrenia.sahandafzar.data.session.SessionManager

/**
 * Factory that hands the session to EditProfileViewModel.
 */
class EditProfileViewModelFactory(
    private val sessionManager: SessionManager,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras,
    ): T {
        return EditProfileViewModel(sessionManager) as T
    }
}
