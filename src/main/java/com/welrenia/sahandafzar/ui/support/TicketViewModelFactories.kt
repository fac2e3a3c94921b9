/*
 * Three ViewModelProvider factories that pass constructor arguments the default factory cannot
 * supply: the login token, plus the ticket id for the detail view model. Each ignores modelClass
 * and extras and always builds its one view model type. The unchecked cast makes that result fit
 * the generic T, so each factory may only be used where its own type is requested.
 */
package com.welrenia.sahandafzar.ui.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/** Hands the login token to TicketListViewModel. */
class TicketListViewModelFactory(private val token: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        TicketListViewModel(token) as T
}

/** Hands the login token to NewTicketViewModel. */
class NewTicketViewModelFactory(private val token: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        NewTicketViewModel(token) as T
}

/** Hands the ticket id and the login token to TicketDetailViewModel. */
class TicketDetailViewModelFactory(private val ticketId: Int, private val token: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        TicketDetailViewModel(ticketId, token) as T
}
