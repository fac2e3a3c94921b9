/*
 * Shows one listing's chat thread and a message box, keeping all state in the composable itself. A
 * polling effect replaces the message list with the server's thread each interval, and a second
 * effect scrolls to the newest message whenever the count changes. Sending appends the server's
 * returned message at once, so it appears before the next poll. messages stays null until the
 * first successful fetch, and that null decides between spinner, full-screen error and list.
 */
package com.welrenia.sahandafzar.ui.chat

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
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.model.ChatMessageItem
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.ChatRepository
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.formatRelativeTime
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.textSecondary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Wait between thread fetches in milliseconds; each new fetch starts 5 seconds after the previous
 * one returns.
 */
private const val POLL_INTERVAL_MS = 5000L

/**
 * The conversation about one listing. A buyer opens it with no [buyerId]; the owner opens one
 * buyer's thread with that buyer's id. The thread is fetched again every few seconds, so the other
 * side's replies show while it is open.
 */
@Composable
fun ChatScreen(
    propertyId: Int,
    token: String,
    onBack: () -> Unit,
    buyerId: Int? = null,
) {
    // Remembered so recompositions reuse one repository instance.
    val repository = remember { ChatRepository() }
    val scope = rememberCoroutineScope()
    var otherName by remember { mutableStateOf<String?>(null) }
    // Null means nothing has loaded yet, which differs from an empty thread.
    var messages by remember { mutableStateOf<List<ChatMessageItem>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var draft by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // Keyed on listing and buyer, so changing either cancels this loop and starts a fresh one;
    // leaving the screen cancels it too. The loop never ends by itself.
    LaunchedEffect(propertyId, buyerId) {
        while (true) {
            when (val result = repository.getThread(token, propertyId, buyerId)) {
                is ApiResult.Success -> {
                    // A successful fetch replaces the whole list with the server's thread and
                    // clears any error.
                    otherName = result.data.otherUserName
                    messages = result.data.items
                    error = null
                }
                // A failed refresh keeps the messages already shown.
                is ApiResult.Error -> if (messages == null) error = result.message
            }
            delay(POLL_INTERVAL_MS)
        }
    }
    val shown = messages.orEmpty()
    // Keyed on the count, so it runs on the first load and whenever the count changes: 12 becoming
    // 13 scrolls to index 12. A poll returning the same count does not scroll.
    LaunchedEffect(shown.size) {
        if (shown.isNotEmpty()) listState.animateScrollToItem(shown.size - 1)
    }

    Scaffold(topBar = { Melk365TopBar(otherName ?: "گفتگو", onBack) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Branch order: a loaded list wins even when an error is set, then a first-load
                // error, then the spinner.
                when {
                    messages != null -> LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Message ids are the item keys and must be unique in the list, since
                        // Compose rejects duplicate lazy-list keys.
                        items(shown, key = { it.id }) { ChatBubble(it) }
                    }
                    error != null -> Text(error ?: "", color = textSecondary)
                    else -> CircularProgressIndicator()
                }
            }
            // Once the list is shown, an error appears in a line under it instead of replacing it.
            // Polling never sets error at that point, so this line comes from a failed send.
            if (messages != null && error != null) {
                Text(error ?: "", Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.error)
            }
            Surface(shadowElevation = 8.dp) {
                Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = draft,
                        onValueChange = { draft = it },
                        modifier = Modifier.weight(1f),
                        placeholder = ChatScreenLabels.messageHint,
                        maxLines = 4,
                        shape = RoundedCornerShape(20.dp),
                    )
                    // Enabled only for a non-blank draft with no send in progress.
                    IconButton(
                        enabled = draft.isNotBlank() && !sending,
                        onClick = {
                            val text = draft.trim()
                            sending = true
                            scope.launch {
                                // Sends the trimmed text, so "  hi " goes out as "hi". On success
                                // the returned message is appended to the current list and the
                                // draft cleared; on failure the draft stays for another try.
                                when (val result = repository.sendMessage(token, propertyId, text, buyerId)) {
                                    is ApiResult.Success -> {
                                        messages = shown + result.data
                                        draft = ""
                                        error = null
                                    }
                                    is ApiResult.Error -> error = result.message
                                }
                                // Reset on both outcomes, so the button works again after a
                                // failure.
                                sending = false
                            }
                        },
                    ) {
                        Icon(Icons.Filled.Send, contentDescription = "ارسال", tint = brandGold)
                    }
                }
            }
        }
    }
}

/**
 * Draws one message. Own messages use the primary colour with white text, others the surface
 * variant, each at most 280 dp wide.
 */
@Composable
private fun ChatBubble(item: ChatMessageItem) {
    // Start and End follow the layout direction: in right-to-left the user's own messages sit on
    // the right.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (item.isMine) Arrangement.Start else Arrangement.End) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (item.isMine) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
            modifier = Modifier.widthIn(max = 280.dp),
        ) {
            Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                Text(
                    item.message.orEmpty(),
                    color = if (item.isMine) Color.White else MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // The time line is left out when formatRelativeTime gives a blank string.
                val time = formatRelativeTime(item.createdAt)
                if (time.isNotBlank()) {
                    Text(
                        time,
                        color = if (item.isMine) Color.White.copy(alpha = 0.75f) else textSecondary,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
