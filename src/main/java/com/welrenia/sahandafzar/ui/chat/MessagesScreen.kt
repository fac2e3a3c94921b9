/*
 * Shows the chat inbox, or a sign-in prompt when there is no session. MessagesScreen reads the
 * session token once and shows a spinner until that read finishes. With a token it hands off to
 * MessagesInboxContent, which builds a MessagesViewModel from that token, starts its load and
 * picks one of four views from the view model's state: spinner, error text, empty hint or a list
 * of ThreadRow items. A tap on a row is passed up through onOpenThread; a tap on the sign-in
 * button goes to onLoginRequested.
 */
package com.welrenia.sahandafzar.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.welrenia.sahandafzar.data.model.ChatInboxThread
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.formatRelativeTime
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandNavy
import com.welrenia.sahandafzar.ui.theme.textSecondary
import kotlinx.coroutines.flow.first

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessagesScreen(
    sessionManager: SessionManager,
    onOpenThread: (Int, Int?, Boolean) -> Unit,
    onLoginRequested: () -> Unit
) {
    // Holds the token found in the session, or null when no session was found. Because it is a
    // delegated local, Kotlin cannot smart-cast it, which is why the inbox branch uses token!!.
    var token by remember { mutableStateOf<String?>(null) }
    // Separates "not read yet" from "read, and no token". Without it a null token would show the
    // logged-out view for a moment before the session read finishes.
    var checked by remember { mutableStateOf(false) }
    // With the Unit key this runs once when the screen enters composition. first() takes only the
    // session's first emission, so a later login or logout does not reach this screen until it is
    // composed again.
    LaunchedEffect(Unit) {
        token = sessionManager.session.first()?.token
        checked = true
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("پیام\u200cها", fontWeight = FontWeight.Black, fontSize = 17.sp) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White,
                    titleContentColor = brandNavy
                )
            )
        }
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Branch order matters: the unchecked state is tested first so the logged-out view
            // only appears after the session read really gave no token.
            if (!checked) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else if (token == null) {
                LoggedOutState(onLoginRequested = onLoginRequested)
            } else {
                // The non-null assertion holds here because the branch above already handled the
                // null case in the same composition.
                MessagesInboxContent(token = token!!, onOpenThread = onOpenThread)
            }
        }
    }
}

@Composable
private fun LoggedOutState(onLoginRequested: () -> Unit) {
    // Centred sign-in prompt: an icon, a message and a full-width button that calls
    // onLoginRequested.
    Column(
        Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Icon(
            Icons.Filled.ChatBubbleOutline,
            contentDescription = null,
            tint = textSecondary
        )
        Text(
            "برای مشاهده پیام\u200cها وارد شوید",
            modifier = Modifier.padding(top = 12.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        Button(
            onClick = onLoginRequested,
            modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
            content = MessagesScreenLabels.loginButtonLabel
        )
    }
}

@Composable
private fun MessagesInboxContent(
    token: String,
    onOpenThread: (Int, Int?, Boolean) -> Unit,
    viewModel: MessagesViewModel = viewModel(factory = MessagesViewModelFactory(token))
) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on Unit, so load() runs once each time this content enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.load() }
    // Loading wins over everything else. An error only replaces the screen when there are no
    // threads. For example, an error with 3 threads still in state skips this branch and the list
    // is shown.
    if (state.isLoading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else if (state.error != null && state.threads.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The fallback text is only used if error changes to null between the branch check and
            // this read.
            Text(state.error ?: "خطا", color = textSecondary)
        }
    } else if (state.threads.isEmpty()) {
        // Reached when loading has finished with no error and the thread list is empty.
        EmptyInboxState()
    } else {
        // Row count, keys, content types and row content are all built from the same state.threads
        // list, so they stay in step for each index.
        LazyColumn(Modifier.fillMaxSize()) {
            // A thread is one property and one buyer, so InboxThreadKey is unique per row, as
            // LazyColumn keys must be.
            items(
                state.threads.size,
                KeyByIndex(InboxThreadKey, state.threads),
                ContentTypeByIndex(DefaultItemKey, state.threads),
                ThreadItemContent(state.threads, onOpenThread).content,
            )
        }
    }
}

@Composable
private fun EmptyInboxState() {
    // Centred empty-inbox hint: an icon, a title and a smaller secondary line, with no action
    // attached.
    Column(
        Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Icon(
            Icons.Filled.ChatBubbleOutline,
            contentDescription = null,
            tint = textSecondary
        )
        Text(
            "گفتگوهای شما اینجا نمایش داده می\u200cشود",
            modifier = Modifier.padding(top = 12.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        Text(
            "برای شروع، از صفحه\u200cی یک آگهی روی «گفتگو با مالک» بزنید.",
            modifier = Modifier.padding(top = 6.dp),
            color = textSecondary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Draws one inbox row. From left to right it shows an avatar, then a column holding the name and
 * time, the property title, and the last message with an optional unread badge. Tapping anywhere
 * on the row calls onClick.
 */
@Composable
fun ThreadRow(thread: ChatInboxThread, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null or blank avatar string falls back to the initial-letter circle. Only a non-blank
        // value is handed to AsyncImage.
        if (!thread.otherAvatar.isNullOrBlank()) {
            AsyncImage(
                model = thread.otherAvatar,
                contentDescription = thread.otherName,
                modifier = Modifier
                    .size(48.dp)
                    .background(brandNavy.copy(alpha = 0.1f), CircleShape)
            )
        } else {
            Box(
                Modifier
                    .size(48.dp)
                    .background(brandNavy, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    (thread.otherName ?: "?").take(1),
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // A Spacer has no size of its own, so this start padding is what creates the 12dp gap
        // between the avatar and the text column.
        Spacer(Modifier.padding(start = 12.dp))
        // weight(1f) gives the text column all the width left over after the 48dp avatar and the
        // gap.
        Column(Modifier.weight(1f)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // The name takes the spare width, which pushes the relative time to the row's end
                // edge.
                Text(
                    thread.otherName ?: "کاربر",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Bold
                )
                Text(formatRelativeTime(thread.lastTime), color = textSecondary, style = MaterialTheme.typography.labelSmall)
            }
            Text(
                thread.propertyTitle ?: "",
                color = brandGold,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    thread.lastMessage ?: "",
                    modifier = Modifier.weight(1f),
                    color = textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1
                )
                // The badge only appears when the count is positive. The count is printed in full
                // inside a fixed 20dp circle.
                if (thread.unread > 0) {
                    Box(
                        Modifier
                            .padding(start = 6.dp)
                            .size(20.dp)
                            .background(brandGold, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            thread.unread.toString(),
                            color = Color.White,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }
        }
    }
}
