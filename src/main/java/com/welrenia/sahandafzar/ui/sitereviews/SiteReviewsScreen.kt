/*
 * Shows the public site reviews held in the view model's UI state, choosing a spinner, an error
 * text, an empty-state text or a lazy list of review cards. The session token is read once when
 * the screen starts. The floating button either calls onLoginRequested when no token is held or
 * opens a bottom sheet. The sheet keeps its own rating and text and hands them up, and the screen
 * passes them with the token to submitReview. Toast messages from the state are shown once and
 * then cleared through consumeToast.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.data.model.SiteReview
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.textSecondary
import kotlinx.coroutines.flow.first

/**
 * صفحهٔ نظرات عمومی کاربران دربارهٔ ملک۳۶۵.
 */
@Composable
fun SiteReviewsScreen(
    sessionManager: SessionManager,
    onBack: () -> Unit,
    onLoginRequested: () -> Unit,
    viewModel: SiteReviewsViewModel = viewModel(),
) {
    // collectAsState recomposes this screen on every uiState emission, so every branch below reads
    // the latest loading, error, list and submitting flags.
    val state by viewModel.uiState.collectAsState()
    val ctx = LocalContext.current

    // The token stays null until the first session value is read below. During that time a tap on
    // the floating button goes to onLoginRequested, even for a signed-in user.
    var token by remember { mutableStateOf<String?>(null) }
    var showSubmitSheet by remember { mutableStateOf(false) }

    // Keyed on Unit, this runs once each time the screen enters composition. first() takes only
    // the current session, so a login or logout while the screen stays open does not update token.
    LaunchedEffect(Unit) {
        token = sessionManager.session.first()?.token
    }

    // Keyed on the toast text itself. After consumeToast clears it to null, the same text arriving
    // again changes the key from null to that text and shows the toast again.
    LaunchedEffect(state.toast) {
        val msg = state.toast
        if (msg != null) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
            viewModel.consumeToast()
        }
    }

    Scaffold(
        topBar = {
            Melk365TopBar(
                title = "نظر کاربران ما",
                onNavigateBack = onBack,
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                    if (token == null) onLoginRequested() else showSubmitSheet = true
                },
                containerColor = brandGold,
            ) {
                Icon(Icons.Filled.Add, contentDescription = null, tint = Color.Black)
            }
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The branches are checked in order, so loading always wins. An error is shown only
            // when there are no reviews, which means a failed reload with earlier reviews still
            // shows the list.
            when {
                state.isLoading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }

                state.error != null && state.reviews.isEmpty() -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // state is a delegated property, so the compiler cannot smart-cast error
                        // after the check above, and the elvis fallback is what makes the type
                        // non-null.
                        Text(state.error ?: "خطا", color = textSecondary)
                    }
                }

                state.reviews.isEmpty() -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            "هنوز دیدگاهی ثبت نشده. اولین نفر باشید!",
                            color = textSecondary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }

                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Keying by id keeps item identity stable across reloads. LazyColumn
                        // requires keys to be unique and throws when two reviews share an id.
                        items(state.reviews, key = { it.id }) { review ->
                            SiteReviewCard(review = review)
                        }
                    }
                }
            }
        }

        // The sheet is composed only while both the flag and a token hold. Inside onSubmit, token
        // is a delegated var that cannot be smart-cast, so its value is read with !! at the moment
        // of the tap.
        if (showSubmitSheet && token != null) {
            SubmitSiteReviewSheet(
                isSubmitting = state.isSubmitting,
                onDismiss = { showSubmitSheet = false },
                onSubmit = { rating, message ->
                    viewModel.submitReview(
                        token = token!!,
                        rating = rating,
                        message = message,
                        onResult = { msg ->
                            if (msg.contains("ثبت", ignoreCase = true)) {
                                // The sheet closes only when the result message contains the word
                                // "ثبت". Any other message, such as an error, leaves the sheet
                                // open with its rating and text for another try.
                                showSubmitSheet = false
                            }
                        },
                    )
                },
            )
        }
    }
}

/**
 * Renders one review as a card with a header row and the message below it. The header puts the
 * name and optional role on one side and five stars on the other.
 */
@Composable
internal fun SiteReviewCard(review: SiteReview) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column {
                    Text(
                        review.name ?: "کاربر",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelLarge,
                    )
                    // A null, empty or blank role adds no line at all, so the name stands alone.
                    review.roleLabel?.takeIf { it.isNotBlank() }?.let { role ->
                        Text(role, color = textSecondary, style = MaterialTheme.typography.labelSmall)
                    }
                }
                Row {
                    // Star idx is filled when idx < rating. For a rating of 3, stars 0–2 are
                    // filled and 3–4 are hollow. Ratings of 5 or more fill all five, and 0 or less
                    // fill none.
                    repeat(5) { idx ->
                        Icon(
                            if (idx < review.rating) Icons.Filled.Star else Icons.Filled.StarBorder,
                            contentDescription = null,
                            tint = brandGold,
                            modifier = Modifier.size(16.dp),
                        )
                    }
                }
            }
            Spacer(Modifier.height(6.dp))
            Text(
                review.message ?: "",
                color = textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * A bottom sheet that collects a 1–5 star rating and a message. It passes them to onSubmit and
 * shows a progress state while isSubmitting is true.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SubmitSiteReviewSheet(
    isSubmitting: Boolean,
    onDismiss: () -> Unit,
    onSubmit: (rating: Int, message: String) -> Unit,
) {
    // These remember calls have no key, so the rating returns to 5 and the text to empty whenever
    // the sheet leaves composition and is opened again.
    var rating by remember { mutableStateOf(5) }
    var message by remember { mutableStateOf("") }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)) {
            Text(
                "نظر خود را درباره\u200cی ملک۳۶۵ ثبت کنید",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
            ) {
                // starNum runs from 1 to 5. Tapping the third star sets rating to 3, which fills
                // stars 1–3.
                repeat(5) { idx ->
                    val starNum = idx + 1
                    Icon(
                        if (starNum <= rating) Icons.Filled.Star else Icons.Filled.StarBorder,
                        contentDescription = null,
                        tint = brandGold,
                        modifier = Modifier
                            .size(32.dp)
                            .padding(2.dp)
                            .clickable { rating = starNum },
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = message,
                onValueChange = { message = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("متن نظر (حداقل ۱۰ کاراکتر)") },
                minLines = 4,
            )
            Spacer(Modifier.height(16.dp))
            // The enabled check trims the message, but onSubmit receives it untrimmed. For
            // example, "abc" padded with spaces to 12 characters trims to 3 characters and keeps
            // the button disabled.
            Button(
                onClick = { onSubmit(rating, message) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSubmitting && message.trim().length >= 10,
                shape = RoundedCornerShape(14.dp),
            ) {
                // While submitting, the button is disabled by the condition above and shows a
                // small spinner, so repeated taps cannot send the review twice.
                if (isSubmitting) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        Spacer(Modifier.size(8.dp))
                        Text("در حال ارسال…")
                    }
                } else {
                    Text("ثبت نظر")
                }
            }
            Spacer(Modifier.height(12.dp))
        }
    }
}
