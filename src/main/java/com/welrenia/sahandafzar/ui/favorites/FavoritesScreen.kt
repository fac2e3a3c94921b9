/*
 * Shows the signed-in user's saved listings from FavoritesViewModel's session and uiState flows. A
 * sign-in or token change triggers loadFavoriteProperties. A when then picks one view: sign-in
 * prompt, spinner, error with retry, empty message or the card list. Toggling a card's heart goes
 * back to the view model, whose favoriteIds decide each heart's state.
 */
package com.welrenia.sahandafzar.ui.favorites

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.list.PropertyCard
import com.welrenia.sahandafzar.ui.theme.TextSecondary

/**
 * The "favorites" tab: the saved listings of the signed-in user, each with its heart to remove it.
 * Without a session it asks the user to sign in through [onLogin].
 */
@Composable
fun FavoritesScreen(
    sessionManager: SessionManager,
    onDetail: (Int) -> Unit,
    onLogin: () -> Unit,
    viewModel: FavoritesViewModel = viewModel(factory = FavoritesViewModelFactory(sessionManager)),
) {
    val session by viewModel.session.collectAsState()
    val state by viewModel.uiState.collectAsState()

    // Reloads on each sign-in, so a favourite added on the list shows here.
    LaunchedEffect(session?.token) {
        // A token that turns null also reruns the effect, but nothing loads without a session.
        if (session != null) viewModel.loadFavoriteProperties()
    }

    Scaffold(topBar = { Melk365TopBar(title = "علاقه‌مندی‌ها") }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
            when {
                // Sign-in is checked first, so a signed-out user never sees old favourites or
                // errors.
                session == null -> FavoritesMessage("برای دیدن علاقه‌مندی‌ها وارد حساب کاربری شوید") {
                    Button(onClick = onLogin) { Text("ورود / ثبت‌نام") }
                }
                // The spinner and the error take over only while the list is empty; with cards
                // already shown, a reload or an error keeps the list on screen.
                state.isLoading && state.favoriteProperties.isEmpty() -> CircularProgressIndicator()
                // Retry calls the same loader the sign-in effect uses.
                state.error != null && state.favoriteProperties.isEmpty() -> FavoritesMessage(state.error.orEmpty()) {
                    TextButton(onClick = viewModel::loadFavoriteProperties) { Text("تلاش مجدد") }
                }
                state.favoriteProperties.isEmpty() -> FavoritesMessage("هنوز ملکی به علاقه‌مندی‌ها اضافه نکرده‌اید") {}
                else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp)) {
                    // Keyed by listing id, so removing one favourite keeps the other cards' state;
                    // ids must be unique, as duplicate keys make LazyColumn throw.
                    items(state.favoriteProperties, key = { it.id }) { property ->
                        PropertyCard(
                            property = property,
                            onClick = { onDetail(property.id) },
                            isFavorite = property.id in state.favoriteIds,
                            onToggleFavorite = { viewModel.toggleFavorite(property.id) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun FavoritesMessage(text: String, action: @Composable () -> Unit) {
    Column(
        Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(text, style = MaterialTheme.typography.bodyLarge, color = TextSecondary, textAlign = TextAlign.Center)
        // The action slot may be empty, as for the no-favourites message.
        action()
    }
}
