/*
 * Shows the form for a new support ticket, bound to NewTicketViewModel's uiState. Field edits and
 * the submit tap go to the view model, which reports subject, message, isSubmitting, error and
 * createdTicketId back through its state flow. When createdTicketId turns non-null, an effect
 * hands it to onCreated, guarded by a saveable flag. The view model is built by
 * NewTicketViewModelFactory from the login token unless a caller passes one in.
 */
package com.welrenia.sahandafzar.ui.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text

/** A new support ticket: subject and message; once the server takes it, [onCreated] gets its id. */
@Composable
fun NewTicketScreen(
    token: String,
    onBack: () -> Unit,
    onCreated: (Int) -> Unit,
    viewModel: NewTicketViewModel = viewModel(factory = NewTicketViewModelFactory(token)),
) {
    // Each new state emitted by the view model recomposes the form, so the fields always show what
    // the view model holds.
    val state by viewModel.uiState.collectAsState()
    // Opened once: when no ticket list lies under the form (the rate-us dialog opens it directly),
    // back from the ticket returns here, and the form must not open it again.
    var opened by rememberSaveable { mutableStateOf(false) }
    // Keyed on the id, so the effect runs again only when createdTicketId changes; while it is
    // null nothing happens.
    LaunchedEffect(state.createdTicketId) {
        val id = state.createdTicketId
        if (id != null && !opened) {
            // The flag is set before onCreated runs, so a recomposition during navigation cannot
            // fire a second call for the same id.
            opened = true
            onCreated(id)
        }
    }

    Scaffold(topBar = { Melk365TopBar("تیکت جدید", onBack) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Single-line subject field; each keystroke goes to updateSubject and comes back
            // through state, so the text shown is only what the view model stored.
            OutlinedTextField(
                value = state.subject,
                onValueChange = viewModel::updateSubject,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("عنوان") },
                singleLine = true,
            )
            // The message field is at least five lines tall and grows as text is added.
            OutlinedTextField(
                value = state.message,
                onValueChange = viewModel::updateMessage,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("متن پیام") },
                minLines = 5,
            )
            // The error line is present only while state.error is non-null.
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            // Disabled while submitting, so repeated taps cannot start a second request during one
            // in flight; a small spinner replaces the label meanwhile.
            Button(onClick = viewModel::submit, enabled = !state.isSubmitting, modifier = Modifier.fillMaxWidth()) {
                if (state.isSubmitting) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                else Text("ارسال تیکت")
            }
        }
    }
}
