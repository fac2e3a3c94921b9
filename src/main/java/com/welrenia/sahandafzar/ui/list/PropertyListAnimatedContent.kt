/*
 * Builds the top of the property list screen as one column: a hero header with search and entry
 * points, a tools row, a category grid, an info card and an optional heading over the results. It
 * reads ListUiState and the session through the uiState and session lambdas at each use, so each
 * recomposition sees current values. Search, type and featured changes go straight to
 * PropertyListViewModel. Sheet, location picker and compare actions set the shared MutableState
 * flags to true, and navigation actions go to the callbacks unchanged.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.session.UserSession
import com.welrenia.sahandafzar.ui.common.toPersianDigits

/**
 * The AnimatedVisibilityScope receiver is supplied by the AnimatedVisibility block in
 * PropertyListHeaderSection; the body does not use it.
 */
@Composable
internal fun AnimatedVisibilityScope.PropertyListAnimatedContent(
    viewModel: PropertyListViewModel,
    uiState: () -> ListUiState,
    session: () -> UserSession?,
    showFilterSheet: MutableState<Boolean>,
    showAiSuggestSheet: MutableState<Boolean>,
    showLocationPicker: MutableState<Boolean>,
    compareMode: MutableState<Boolean>,
    onPropertyClick: (Int) -> Unit,
    onMapClick: () -> Unit,
    onLoginRequested: () -> Unit,
    onReferralClick: () -> Unit,
    onPropertySketchClick: () -> Unit,
    onAerialPhotoClick: () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Every sheet, picker and compare action here only sets its flag to true and never resets
        // it. The location label is derived from the loaded provinces and cities plus the current
        // filters.
        HomeHeroHeader(
            query = uiState().filters.search,
            onQueryChange = viewModel::onSearchChange,
            onClearSearch = viewModel::clearSearch,
            locationLabel = locationSummaryLabel(
                provinces = uiState().provinces,
                cities = uiState().cities,
                filters = uiState().filters,
            ),
            onLocationClick = { showLocationPicker.value = true },
            onMapClick = onMapClick,
            onCompareClick = { compareMode.value = true },
            onFilter = { showFilterSheet.value = true },
            onAiSuggest = { showAiSuggestSheet.value = true },
            filtersActive = uiState().filters.isActive,
            // A slider explicitly disabled by the server shows no slides
            slides = (uiState().homeSlider?.takeIf { it.enabled != false }?.slides ?: emptyList()),
            // Non-positive or missing autoplay intervals fall back to 4 seconds
            autoplaySeconds = (uiState().homeSlider?.autoplaySeconds?.takeIf { it > 0 } ?: 4),
            onSlideClick = onPropertyClick,
        )

        Spacer(modifier = Modifier.height(12.dp))

        HomeToolsRow(
            onProcessClick = onPropertySketchClick,
            onAerialPhotoClick = onAerialPhotoClick,
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The type lambda calls uiState() when clicked, so it keeps the city and province filters
        // in effect at that moment and replaces only the type id. A null term sends a null type
        // id.
        PropertyCategoryGrid(
            types = uiState().types,
            selectedTypeId = uiState().filters.typeId,
            featuredSelected = uiState().filters.featuredOnly,
            onTypeSelected = { term -> viewModel.applyFilters(uiState().filters.cityId, uiState().filters.provinceId, term?.id) },
            onFeaturedSelected = viewModel::setFeaturedOnly,
            onMapClick = onMapClick,
        )

        Spacer(modifier = Modifier.height(4.dp))

        HomeInfoCard(
            config = uiState().homeConfig,
            referral = uiState().referral,
            isLoggedIn = session() != null,
            onLoginRequested = onLoginRequested,
            onReferralClick = onReferralClick,
        )

        // The heading appears only when there are items. Its title switches on filters.isActive,
        // and the subtitle's count is items.size passed through toPersianDigits.
        if (uiState().items.isNotEmpty()) {
            SectionHeading(
                title = if (uiState().filters.isActive) "نتایج جستجو" else "جدیدترین ملک\u200cها",
                subtitle = "${uiState().items.size.toString().toPersianDigits()} ملک نمایش داده شده",
            )
        }
    }
}
