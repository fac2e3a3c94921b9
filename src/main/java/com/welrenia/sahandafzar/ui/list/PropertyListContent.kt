/*
 * Renders the property list as one lazy column whose sections are chosen from the list UI state
 * and the compare flag. The header appears only outside compare mode, and a banner is added when
 * the data came from cache. The body shows exactly one of these: loading skeletons, an error, an
 * empty message, or property cards. Each card reads the favourite ids and the compare selection.
 * It writes back through the favourites view model, or by editing the shared selection list in
 * place.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.session.UserSession
import com.welrenia.sahandafzar.ui.favorites.FavoritesUiState
import com.welrenia.sahandafzar.ui.favorites.FavoritesViewModel

/**
 * Takes mutable state holders rather than plain values, so the header and the cards can change the
 * shared flags and selection that the caller also observes.
 */
@Composable
private fun PropertyListContent(
    listState: LazyListState,
    compareMode: MutableState<Boolean>,
    headerVisible: MutableState<Boolean>,
    viewModel: PropertyListViewModel,
    onMapClick: () -> Unit,
    onPropertyClick: (Int) -> Unit,
    onPropertySketchClick: () -> Unit,
    onAerialPhotoClick: () -> Unit,
    onLoginRequested: () -> Unit,
    onReferralClick: () -> Unit,
    uiState: State<ListUiState>,
    showLocationPicker: MutableState<Boolean>,
    showFilterSheet: MutableState<Boolean>,
    showAiSuggestSheet: MutableState<Boolean>,
    session: State<UserSession?>,
    selectedForCompare: SnapshotStateList<Int>,
    favoritesState: State<FavoritesUiState>,
    favoritesViewModel: FavoritesViewModel
) {
    // While comparing, the bottom padding grows from 8 dp to 96 dp, so the last card can still
    // scroll clear of a 96 dp strip at the bottom.
    LazyColumn(
        modifier = Modifier.fillMaxSize(), state = listState, contentPadding = PaddingValues(
            top = 8.dp, bottom = if (compareMode.value) 96.dp else 8.dp
        )
    ) {
        // Header — hidden in compare mode
        if (!compareMode.value) {
            // The header receives compareMode itself, so it can switch the list into compare mode.
            item {
                PropertyListHeader(
                    headerVisible = headerVisible,
                    viewModel = viewModel,
                    onMapClick = onMapClick,
                    onPropertyClick = onPropertyClick,
                    onPropertySketchClick = onPropertySketchClick,
                    onAerialPhotoClick = onAerialPhotoClick,
                    onLoginRequested = onLoginRequested,
                    onReferralClick = onReferralClick,
                    uiState = uiState,
                    showLocationPicker = showLocationPicker,
                    compareMode = compareMode,
                    showFilterSheet = showFilterSheet,
                    showAiSuggestSheet = showAiSuggestSheet,
                    session = session
                )
            }
        }

        // Banner shown when the list comes from cache
        if (uiState.value.isFromCache) {
            item { PropertyListOfflineBanner() }
        }

        // Body: loading skeletons / error / empty state / property items
        if (uiState.value.isLoading && uiState.value.items.isEmpty()) {
            // Skeletons replace the body only when nothing is loaded yet. A refresh that already
            // has items keeps showing them.
            items(5) { PropertyCardSkeleton() }
        } else if (uiState.value.error != null && uiState.value.items.isEmpty()) {
            // An error takes over only when there are no items. If items exist, an error still
            // leaves them visible.
            item { PropertyListError(viewModel, uiState) }
        } else if (uiState.value.items.isEmpty()) {
            // Reached only with no items, no loading and no error.
            item { PropertyListEmpty() }
        } else {
            // Keys are property ids, so Compose requires them to be unique. The compare toggle
            // caps the selection at 3: with ids 4, 7 and 9 selected, a tap on id 12 is ignored,
            // while a tap on 7 removes it. A guest's favourite tap asks for login instead.
            itemsIndexed(
                items = uiState.value.items,
                key = { _, property -> property.id }
            ) { _, property ->
                PropertyCard(
                    property = property,
                    onClick = { onPropertyClick(property.id) },
                    isFavorite = property.id in favoritesState.value.favoriteIds,
                    onToggleFavorite = {
                        if (session.value == null) onLoginRequested()
                        else favoritesViewModel.toggleFavorite(property.id)
                    },
                    compareMode = compareMode.value,
                    isSelectedForCompare = property.id in selectedForCompare,
                    onToggleCompare = {
                        if (property.id in selectedForCompare) selectedForCompare.remove(
                            property.id
                        )
                        else if (selectedForCompare.size < 3) selectedForCompare.add(property.id)
                    }
                )
            }

            // The paging indicator sits after the cards and only appears when items are already
            // shown.
            if (uiState.value.isLoadingMore) {
                item {
                    PropertyListLoadingMoreIndicator()
                }
            }
        }
    }
}
