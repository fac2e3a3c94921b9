/*
 * Lists the user's support tickets from TicketListViewModel, which TicketListViewModelFactory
 * builds from the login token. On entering composition the screen asks the view model to load. It
 * then shows the first case that applies: the list when there are items, a spinner while loading,
 * the error text, or an empty-list message. Tapping a row passes that ticket's id to onOpenTicket,
 * and the floating button calls onCreateTicket; the caller does the navigation for both.
 */
package com.welrenia.sahandafzar.ui.support

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.formatRelativeTime
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.textSecondary

/** My support tickets, newest first, with a button to open a new one. */
@Composable
fun TicketListScreen(
    token: String,
    onBack: () -> Unit,
    onCreateTicket: () -> Unit,
    onOpenTicket: (Int) -> Unit,
    viewModel: TicketListViewModel = viewModel(factory = TicketListViewModelFactory(token)),
) {
    // The screen recomposes on every state the view model emits, including each step of a reload.
    val state by viewModel.uiState.collectAsState()
    // Reloads each time the list comes back into view, for example after a ticket was created.
    LaunchedEffect(Unit) { viewModel.load() }

    Scaffold(
        topBar = { Melk365TopBar("تیکت‌های پشتیبانی", onBack) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onCreateTicket,
                icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                text = { Text("تیکت جدید") },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            // Branch order matters: items are checked first, so a reload that sets isLoading or
            // error keeps the old list on screen. The spinner and the error appear only when the
            // list is empty.
            when {
                state.items.isNotEmpty() -> LazyColumn(Modifier.fillMaxSize()) {
                    // Rows are keyed by ticket id, so they keep their identity when a reload
                    // reorders them; LazyColumn requires these keys to be unique.
                    items(state.items, key = { it.id }) { ticket ->
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .clickable { onOpenTicket(ticket.id) }
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                        ) {
                            // A null subject shows as an empty line; long subjects are cut to one
                            // line.
                            Text(ticket.subject.orEmpty(), fontWeight = FontWeight.Bold, maxLines = 1)
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                // The server's statusLabel is preferred; the raw status is the
                                // fallback, then an empty string.
                                Text(ticket.statusLabel ?: ticket.status.orEmpty(), color = brandGold, style = MaterialTheme.typography.labelSmall)
                                // updatedAt is passed unchanged to formatRelativeTime, which
                                // produces the text shown.
                                Text(formatRelativeTime(ticket.updatedAt), color = textSecondary, style = MaterialTheme.typography.labelSmall)
                            }
                        }
                        HorizontalDivider()
                    }
                }
                state.isLoading -> CircularProgressIndicator()
                // The elvis only satisfies the nullable type, since the branch condition has
                // already checked error.
                state.error != null -> Text(state.error ?: "", color = textSecondary)
                else -> Text("هنوز تیکتی ثبت نکرده‌اید.", color = textSecondary)
            }
        }
    }
}
