/*
 * Loads the support info from the repository, then routes the support-row tap using that info.
 */
package com.welrenia.sahandafzar.ui.favorites

import android.content.Context

import androidx.compose.runtime.MutableState

import com.welrenia.sahandafzar.data.model.SupportInfoResponse
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.TicketRepository

/**
 * On success the fetched info is also kept in supportInfo. On an error nothing is stored, and the
 * tap falls back to tickets for a signed-in user and to login for anyone else.
 */
@Suppress("FunctionName", "ktlint:standard:function-signature")
internal suspend fun supportRowFetchInfoAndHandleClick(
    repository: TicketRepository,
    supportInfo: MutableState<SupportInfoResponse>,
    isLoggedIn: Boolean,
    onOpenSupportTickets: () -> Unit,
    onLoginRequested: () -> Unit,
    showChooser: MutableState<Boolean>,
    context: Context,
) {
    when (val r = repository.getSupportInfo()) {
        is ApiResult.Success -> {
            // Stored before handling the click, so state already holds the fetched info.
            supportInfo.value = r.data
            supportRowHandleClick(isLoggedIn, onOpenSupportTickets, onLoginRequested, showChooser, context, r.data)
        }

        is ApiResult.Error -> supportRowOpenTickets(isLoggedIn, onOpenSupportTickets, onLoginRequested)
    }
}
