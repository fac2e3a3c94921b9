/*
 * Creates MessagesViewModel with the token given to this factory, so the model is bound to that
 * login.
 */
package com.welrenia.sahandafzar.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Factory that hands the login token to MessagesViewModel.
 */
class MessagesViewModelFactory(
    private val token: String,
) : ViewModelProvider.Factory {

    /**
     * Any requested modelClass gets a MessagesViewModel; the cast to T is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        MessagesViewModel(token) as T
}
