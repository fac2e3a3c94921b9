/*
 * Shows a scrollable, pull-to-refresh list of properties that loads more pages as the user
 * scrolls, plus sheets for picking a location, filtering and AI suggestions. Data comes from
 * PropertyListViewModel.uiState and flows one way: user actions call view-model methods, and the
 * next emitted state redraws the list. Favourites go through a separate FavoritesViewModel, and
 * only when a session token is present; otherwise the login callback runs. UI flags such as
 * compare mode and which sheet is open live in local MutableState objects. These are shared with
 * the header section, so either side can open a sheet or switch modes.
 */
package com.welrenia.sahandafzar.ui.list

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.CompareArrows
import androidx.compose.material.icons.filled.Draw
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.SatelliteAlt
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.ui.aisuggest.AiSuggestBottomSheet
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.favorites.FavoritesViewModel
import com.welrenia.sahandafzar.ui.favorites.FavoritesViewModelFactory
import com.welrenia.sahandafzar.ui.map.getLastKnownLocation
import com.welrenia.sahandafzar.ui.theme.BrandNavy
import com.welrenia.sahandafzar.ui.theme.TextSecondary

/**
 * Both view models default to viewModel(), so they are scoped to the enclosing ViewModelStoreOwner
 * and survive recomposition. The favourites one is built through a factory that receives
 * sessionManager, which is how it gets at the session flow read below.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun PropertyListScreen(
    sessionManager: SessionManager,
    settingsManager: SettingsManager,
    onPropertyClick: (Int) -> Unit,
    onAccountClick: () -> Unit,
    onLoginRequested: () -> Unit,
    onMapClick: () -> Unit = {},
    onCompareClick: (List<Int>) -> Unit = {},
    onReferralClick: () -> Unit = {},
    onAiSuggestClick: () -> Unit = {},
    onPropertySketchClick: () -> Unit = {},
    onAerialPhotoClick: () -> Unit = {},
    viewModel: PropertyListViewModel = viewModel(),
    favoritesViewModel: FavoritesViewModel = viewModel(
        factory = FavoritesViewModelFactory(sessionManager),
    ),
) {
    val state by viewModel.uiState.collectAsState()
    val session by favoritesViewModel.session.collectAsState()
    val favoritesState by favoritesViewModel.uiState.collectAsState()
    // The initial value is false, so the district step of the location picker stays off until the
    // settings flow emits its first value.
    val districtFilterEnabled by settingsManager.districtFilterEnabled.collectAsState(initial = false)
    val listState = rememberLazyListState()

    // Held as states so that the header section can set them too.
    val compareMode = remember { mutableStateOf(false) }
    // These flags start false on every new composition of this screen, because remember does not
    // survive leaving the composition.
    val locationPicker = remember { mutableStateOf(false) }
    val filterSheet = remember { mutableStateOf(false) }
    val aiSuggestSheet = remember { mutableStateOf(false) }
    // headerVisible is set to true only in the content's one-shot effect below, and otherwise it
    // is only handed to the header section.
    val headerVisible = remember { mutableStateOf(false) }
    // The delegated vars read and write the same MutableState objects that go to the header, so a
    // change made on either side recomposes both.
    var isCompareMode by compareMode
    var showLocationPicker by locationPicker
    var showFilterSheet by filterSheet
    var showAiSuggestSheet by aiSuggestSheet
    // Holds the ids picked for comparison, with at most MAX_COMPARE_SELECTION entries, enforced in
    // the item click handler. A snapshot list is used so that adding or removing an id recomposes
    // the checkboxes and the compare bar.
    val selectedForCompare = remember { mutableStateListOf<Int>() }
    val context = LocalContext.current

    // Keyed on the token, so this runs on first composition and again on every login or logout.
    // The referral is loaded with the current token, which is null when logged out.
    LaunchedEffect(session?.token) {
        viewModel.loadReferral(session?.token)
        // Either fine or coarse permission is enough to try for a last known location.
        val hasLocationPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        if (hasLocationPermission) {
            // A null result leaves both coordinates null, the same as the no-permission branch.
            val loc = context.getLastKnownLocation()
            viewModel.setUserLocation(loc?.first, loc?.second)
        } else {
            // Clearing the location when permission is missing also clears any location set on an
            // earlier run, for example after a permission was revoked.
            viewModel.setUserLocation(null, null)
        }
    }

    // True once the last visible item is within three items of the end of the list.
    val shouldLoadMore by remember {
        // Example: with 20 items laid out and index 17 the last one visible, 17 >= 20 - 3 holds
        // and this becomes true. With no items, totalCount is 0 and the result stays false, so an
        // empty list never asks for a next page.
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val totalCount = layoutInfo.totalItemsCount
            totalCount > 0 && lastVisible >= totalCount - 3
        }
    }

    // Because the key is the boolean itself, loadNextPage runs only when shouldLoadMore changes
    // from false to true. Sitting at the end does not call it again. Once new items raise
    // totalItemsCount the flag drops back to false, so it can fire again on the next approach to
    // the end.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) {
            viewModel.loadNextPage()
        }
    }

    // A top bar appears only in compare mode. Its back action both leaves compare mode and empties
    // the selection, so re-entering compare mode starts with nothing picked.
    Scaffold(
        topBar = {
            if (isCompareMode) {
                Melk365TopBar(
                    title = "انتخاب برای مقایسه (حداکثر ۳ ملک)",
                    onNavigateBack = {
                        isCompareMode = false
                        selectedForCompare.clear()
                    },
                )
            }
        },
    ) { padding ->
        var contentVisible by remember { mutableStateOf(false) }
        // Runs once when the content enters composition, flipping the alpha target from 0 to 1 so
        // the list fades in. It also reveals the header at the same moment.
        LaunchedEffect(Unit) { contentVisible = true; headerVisible.value = true }
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
        ) {
            // Refresh is blocked twice in compare mode: swipeEnabled stops the gesture, and
            // onRefresh ignores a refresh that still gets through. Reloading the list would
            // otherwise change it under a selection in progress.
            SwipeRefresh(
                state = rememberSwipeRefreshState(state.isRefreshing),
                onRefresh = {
                    if (!isCompareMode) {
                        viewModel.refresh()
                    }
                },
                modifier = Modifier.fillMaxSize(),
                swipeEnabled = !isCompareMode,
            ) {
                val contentAlpha by animateFloatAsState(
                    targetValue = if (contentVisible) 1f else 0f,
                    label = "contentAlpha",
                )
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .alpha(contentAlpha),
                    contentPadding = PaddingValues(
                        bottom = if (isCompareMode && selectedForCompare.size >= 2) 96.dp else 16.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Search, slider, tools, category grid and the home promos; hidden in compare mode.
                    if (!isCompareMode) {
                        // The header, location button and actions row are all left out in compare
                        // mode, so entering it removes these items and leaves only the heading and
                        // the property rows.
                        item(key = "header") {
                            PropertyListHeaderSection(
                                headerVisible, viewModel, { state }, { session }, filterSheet, aiSuggestSheet, locationPicker,
                                compareMode, onPropertyClick, onMapClick, onLoginRequested, onReferralClick,
                                onPropertySketchClick, onAerialPhotoClick,
                            )
                        }
                    }
                    // The offline banner does not depend on compare mode, so it stays visible
                    // while comparing whenever the state came from cache.
                    if (state.isFromCache) {
                        item(key = "offline") { PropertyListOfflineBanner() }
                    }
                    // The location button needs a loaded, non-empty province list and no error,
                    // because its label and sheet are built from state.provinces.
                    if (!isCompareMode && state.error == null && state.provinces.isNotEmpty()) {
                        item(key = "hero_location") {
                            OutlinedButton(
                                onClick = { showLocationPicker = true },
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(16.dp),
                            ) {
                                Column(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // The label is rebuilt from the current filters on each
                                        // recomposition; see locationSummaryLabel for how the ids
                                        // become text.
                                        Text(
                                            text = locationSummaryLabel(state.provinces, state.cities, state.filters),
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis,
                                            modifier = Modifier.weight(1f),
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Start,
                                        )
                                        Icon(Icons.Default.ChevronLeft, contentDescription = null)
                                    }
                                    Text(
                                        text = "انتخاب استان، شهر و منطقه برای نمایش ملک‌ها",
                                        style = MaterialTheme.typography.labelSmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                            }
                        }
                    }
                    // Each button either opens a local sheet by setting its flag or calls a
                    // navigation callback. The compare button sets compareMode, which on the next
                    // recomposition hides this row itself.
                    if (!isCompareMode) {
                        item(key = "actions") {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceEvenly,
                            ) {
                                IconButton(onClick = { showFilterSheet = true }) {
                                    Icon(Icons.Default.FilterList, contentDescription = null)
                                }
                                IconButton(onClick = onMapClick) {
                                    Icon(Icons.Default.Map, contentDescription = null)
                                }
                                IconButton(onClick = { showAiSuggestSheet = true }) {
                                    Icon(Icons.Default.AutoAwesome, contentDescription = null)
                                }
                                IconButton(onClick = { isCompareMode = true }) {
                                    Icon(Icons.Default.CompareArrows, contentDescription = null)
                                }
                                IconButton(onClick = onPropertySketchClick) {
                                    Icon(Icons.Default.Draw, contentDescription = null)
                                }
                                IconButton(onClick = onAerialPhotoClick) {
                                    Icon(Icons.Default.SatelliteAlt, contentDescription = null)
                                }
                                IconButton(onClick = onReferralClick) {
                                    Icon(Icons.Default.CardGiftcard, contentDescription = null)
                                }
                            }
                        }
                    }
                    // The heading is shown in every state, including loading, error and empty, so
                    // it is outside the when below.
                    item(key = "hero_title") {
                        SectionHeading(
                            title = "املاک اختصاصی بالاترین تا پایین ترین اولویت",
                            subtitle = "برای هر ملک در حال پیشنهاد چگونگی کسب نشان پر پیشنهاد ترین ملک است",
                        )
                    }
                    when {
                        // The branches are checked in order. While isLoading is true, the spinner
                        // wins even if an error or items are present. The error beats an empty
                        // list, and only a non-empty list with no error and no loading reaches the
                        // items.
                        state.isLoading -> {
                            item {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(200.dp),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    CircularProgressIndicator()
                                }
                            }
                        }
                        state.error != null -> {
                            item {
                                ErrorState(
                                    message = state.error!!,
                                    onRetry = { viewModel.refresh() },
                                )
                            }
                        }
                        state.items.isEmpty() -> {
                            item {
                                // EmptyState is reached only when loading is finished and there is
                                // no error.
                                EmptyState()
                            }
                        }
                        else -> {
                            // Items are keyed by property id. Compose requires keys to be unique,
                            // so a duplicate id in state.items throws. animateItemPlacement
                            // relies on these keys to animate reordering.
                            items(
                                items = state.items,
                                key = { it.id },
                            ) { property ->
                                Box(modifier = Modifier.animateItemPlacement()) {
                                    // Favourite status and compare selection are both looked up by
                                    // property id, so they stay correct when the list reorders or
                                    // pages are appended.
                                    PropertyListItem(
                                        property = property,
                                        isFavorite = property.id in favoritesState.favoriteIds,
                                        isSelectedForCompare = property.id in selectedForCompare,
                                        showCompareCheckbox = isCompareMode,
                                        onClick = {
                                            if (isCompareMode) {
                                                // Example: with three ids already picked, tapping a
                                                // fourth property does nothing, while tapping one of
                                                // the three removes it and frees a slot.
                                                if (property.id in selectedForCompare) {
                                                    selectedForCompare.remove(property.id)
                                                } else if (selectedForCompare.size < MAX_COMPARE_SELECTION) {
                                                    selectedForCompare.add(property.id)
                                                }
                                            } else {
                                                // Outside compare mode a tap opens the property, so
                                                // one gesture has two meanings depending on the
                                                // mode.
                                                onPropertyClick(property.id)
                                            }
                                        },
                                        onToggleFavorite = {
                                            val token = session?.token
                                            if (token == null) {
                                                onLoginRequested()
                                            } else {
                                                favoritesViewModel.toggleFavorite(
                                                    property.id,
                                                )
                                            }
                                        },
                                        distanceKm = state.distancesKm[property.id],
                                    )
                                }
                            }
                            // The paging spinner is added only in the items branch, after the last
                            // property. An isLoadingMore flag during the full-screen loading,
                            // error or empty states shows no extra spinner.
                            if (state.isLoadingMore) {
                                item {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(24.dp),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        CircularProgressIndicator()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The bar appears only from two picks up, since a comparison needs at least two.
            // toList hands the callback a copy, so later changes to the selection do not alter the
            // list already sent.
            if (isCompareMode && selectedForCompare.size >= 2) {
                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(16.dp),
                    shape = RoundedCornerShape(18.dp),
                    color = MaterialTheme.colorScheme.primary,
                    shadowElevation = 8.dp,
                ) {
                    TextButton(
                        onClick = { onCompareClick(selectedForCompare.toList()) },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("مقایسه ${selectedForCompare.size} ملک", color = MaterialTheme.colorScheme.onPrimary)
                    }
                }
            }
        }
    }

    // The sheets are composed after the Scaffold and depend only on their flags, so each one
    // overlays the screen whichever part of the UI opened it.
    if (showAiSuggestSheet) {
        AiSuggestBottomSheet(
            onDismiss = { showAiSuggestSheet = false },
            onPropertyClick = onPropertyClick,
        )
    }

    // Both apply and clear close the sheet right after calling the view model, so the list is
    // redrawn from the new filters once the state updates.
    if (showFilterSheet) {
        ModalBottomSheet(
            onDismissRequest = { showFilterSheet = false },
            sheetState = rememberModalBottomSheetState(),
        ) {
            FilterSheetContent(
                cities = state.cities,
                provinces = state.provinces,
                types = state.types,
                currentFilters = state.filters,
                onApply = { cityId, provinceId, typeId ->
                    viewModel.applyFilters(cityId, provinceId, typeId)
                    showFilterSheet = false
                },
                onClear = {
                    viewModel.clearFilters()
                    showFilterSheet = false
                },
            )
        }
    }

    // The picker starts from the filters already applied. Choosing a city asks the view model to
    // load that city's districts, which arrive through state.locations.
    if (showLocationPicker) {
        ModalBottomSheet(
            onDismissRequest = { showLocationPicker = false },
            sheetState = rememberModalBottomSheetState(),
        ) {
            LocationPickerSheet(
                provinces = state.provinces,
                cities = state.cities,
                locations = state.locations,
                initialProvinceId = state.filters.provinceId,
                initialCityId = state.filters.cityId,
                initialLocationId = state.filters.locationId,
                districtEnabled = districtFilterEnabled,
                onCityPicked = { viewModel.loadLocations(it) },
                onApply = { provinceId, cityId, locationId, complete ->
                    viewModel.applyLocationFilters(provinceId, cityId, locationId)
                    if (complete) showLocationPicker = false
                },
                onDismiss = { showLocationPicker = false },
            )
        }
    }

}

/**
 * Names are found by matching filter ids against the given lists. An id with no match, or an empty
 * list, simply drops that part. Example: province "A" and city "B" with a locationId set gives "A
 * › B (+ منطقه)". If neither name is found, the country-wide label is returned even when a
 * locationId is set.
 */
internal fun locationSummaryLabel(
    provinces: List<TaxonomyTerm>,
    cities: List<TaxonomyTerm>,
    filters: PropertyFilters,
): String {
    val province = provinces.find { it.id == filters.provinceId }?.name
    val city = cities.find { it.id == filters.cityId }?.name
    val label = buildList {
        province?.let { add(it) }
        city?.let { add(it) }
    }.joinToString(" › ")
    // The district suffix is added only when at least a province or city name was found, because
    // the empty-label branch is checked first.
    return if (label.isEmpty()) {
        "همه ایران"
    } else if (filters.locationId != null) {
        "$label (+ منطقه)"
    } else {
        label
    }
}

/**
 * Lays out the title and subtitle in one row with SpaceBetween, so they sit at opposite ends of
 * the width; the layout direction decides which side each one takes.
 */
@Composable
internal fun SectionHeading(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = BrandNavy,
        )
        Text(
            text = subtitle,
            style = MaterialTheme.typography.labelMedium,
            color = TextSecondary,
        )
    }
}

/**
 * Shows the message text as given, with a retry button below it. The screen wires that button to
 * viewModel.refresh, so retrying reloads the list from the start rather than the next page.
 */
@Composable
internal fun ErrorState(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = message,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(modifier = Modifier.height(12.dp))
        TextButton(onClick = onRetry) {
            Text("تلاش مجدد")
        }
    }
}

/**
 * Centres a fixed "no property found" message across the full width. Its height comes from the
 * text, since no height is set.
 */
@Composable
internal fun EmptyState(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "هیچ ملکی یافت نشد",
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * Caps the compare selection in the item click handler. The top bar title states the limit of
 * three in its own literal, so changing this value does not change that text.
 */
private const val MAX_COMPARE_SELECTION = 3
