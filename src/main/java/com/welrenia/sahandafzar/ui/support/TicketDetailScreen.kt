/*
 * Shows one support ticket as a chat thread with a reply field beneath it. TicketDetailScreen
 * collects TicketDetailViewModel's uiState, asks it to load once, and renders the ticket's own
 * message followed by its replies as TicketBubble rows. ReplyInputBar passes typed text to
 * updateDraft and button presses to send, while isSending swaps the button icon for a spinner. The
 * loading and error placeholders appear only while no ticket is held, so a thread that has already
 * loaded stays on screen through later reloads or errors.
 */
package com.welrenia.sahandafzar.ui.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.formatRelativeTime
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.textSecondary

@Composable
fun TicketDetailScreen(
    ticketId: Int,
    token: String,
    onBack: () -> Unit,
    viewModel: TicketDetailViewModel = viewModel(factory = TicketDetailViewModelFactory(ticketId, token)),
) {
    val state by viewModel.uiState.collectAsState()
    val listState = rememberLazyListState()
    val replies = state.ticket?.replies.orEmpty()

    // Keyed on Unit, this runs once when the screen enters composition, not on each recomposition.
    LaunchedEffect(Unit) { viewModel.load() }
    // The original message sits at index 0, so replies.size is the index of the last reply: with 3
    // replies the items are 0..3 and the list scrolls to 3. Keying on the count re-runs the scroll
    // whenever a reply is added or removed, and nothing scrolls while there are no replies.
    LaunchedEffect(replies.size) {
        if (replies.isNotEmpty()) listState.animateScrollToItem(replies.size)
    }

    // Until a ticket is loaded, the title shows a fixed fallback instead of the subject.
    Scaffold(topBar = { Melk365TopBar(state.ticket?.subject ?: "تیکت پشتیبانی", onBack) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Box(Modifier.weight(1f)) {
                when {
                    // The order of the branches matters: the spinner and the error show only when
                    // no ticket is held. A null ticket with no loading flag and no error leaves
                    // this area empty.
                    state.isLoading && state.ticket == null ->
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    state.error != null && state.ticket == null ->
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(state.error ?: "خطا", color = textSecondary)
                        }
                    state.ticket != null -> {
                        // The branch condition already rules out null; the value is copied into a
                        // local because the delegated state property cannot be smart-cast.
                        val ticket = state.ticket!!
                        LazyColumn(
                            state = listState,
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Original ticket message
                            item {
                                TicketBubble(
                                    text = ticket.message.orEmpty(),
                                    time = ticket.createdAt,
                                    fromSupport = false,
                                )
                            }
                            // Keying on the reply id keeps each row tied to its reply when the
                            // list changes; LazyColumn requires these keys to be unique. Only
                            // staff replies carry an author label, which falls back to a fixed
                            // name when the author is null.
                            items(replies, key = { it.id }) { reply ->
                                TicketBubble(
                                    text = reply.message.orEmpty(),
                                    time = reply.createdAt,
                                    fromSupport = reply.fromStaff,
                                    author = if (reply.fromStaff) reply.author ?: "پشتیبانی" else null,
                                )
                            }
                        }
                    }
                }
            }

            // It sits outside the weighted Box, so the list takes the remaining height and the
            // input bar stays pinned to the bottom.
            ReplyInputBar(
                value = state.draft,
                onValueChange = viewModel::updateDraft,
                onSend = viewModel::send,
                isSending = state.isSending,
            )
        }
    }
}

@Composable
private fun TicketBubble(
    text: String,
    time: String?,
    fromSupport: Boolean,
    author: String? = null,
) {
    // Arrangement.Start and End follow the layout direction, so support bubbles sit on the
    // trailing side and the user's own messages on the leading side.
    val alignment = if (fromSupport) Arrangement.End else Arrangement.Start
    Row(Modifier.fillMaxWidth(), horizontalArrangement = alignment, verticalAlignment = Alignment.Top) {
        // The 4dp corner forms a tail on the bottom corner nearest the edge the bubble is aligned
        // to. The bubble is also capped at 280dp wide.
        Surface(
            shape = RoundedCornerShape(
                topStart = 16.dp,
                topEnd = 16.dp,
                bottomEnd = if (fromSupport) 4.dp else 16.dp,
                bottomStart = if (fromSupport) 16.dp else 4.dp,
            ),
            color = if (fromSupport) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.primary,
            modifier = Modifier.widthIn(max = 280.dp),
        ) {
            Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                if (author != null) {
                    Text(
                        author,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = brandGold,
                        modifier = Modifier.padding(bottom = 2.dp),
                    )
                }
                Text(
                    text,
                    style = MaterialTheme.typography.bodyLarge,
                    color = if (fromSupport) MaterialTheme.colorScheme.onSurface else Color.White,
                )
                // A blank result from formatRelativeTime hides the timestamp line entirely.
                val ts = formatRelativeTime(time)
                if (ts.isNotBlank()) {
                    Text(
                        ts,
                        style = MaterialTheme.typography.labelSmall,
                        color = if (fromSupport) textSecondary else Color.White.copy(alpha = 0.75f),
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }
            }
        }
    }
}

@Composable
private fun ReplyInputBar(
    value: String,
    onValueChange: (String) -> Unit,
    onSend: () -> Unit,
    isSending: Boolean,
) {
    // The shadow elevation separates the input bar visually from the messages scrolling above it.
    Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 8.dp) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The field grows to at most four lines and scrolls its text after that.
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                placeholder = { Text("پاسخ خود را بنویسید…") },
                maxLines = 4,
                shape = RoundedCornerShape(20.dp),
            )
            FloatingActionButton(
                onClick = onSend,
                containerColor = brandGold,
                modifier = Modifier.padding(bottom = 2.dp),
            ) {
                // While isSending is true, the spinner replaces the send icon; the button's
                // onClick is still passed unchanged.
                if (isSending) CircularProgressIndicator(Modifier.padding(12.dp), color = Color.White)
                else Icon(Icons.Filled.Send, contentDescription = "ارسال", tint = Color.White)
            }
        }
    }
}
