/*
 * Composables that make up the property list and the home feed. They cover a row with its
 * distance, the navy hero with search, quick actions and an autoplaying slider, and the tools row.
 * They also cover the header, error, empty, loading-more, offline and skeleton items. None of them
 * holds state except the slider's pager: values and clicks arrive as parameters. The header and
 * error items pass their State holders on as lambdas, so each value is read only when its lambda
 * is called.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.CompareArrows
import androidx.compose.material.icons.filled.Draw
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.SatelliteAlt
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.model.SlideItem
import com.welrenia.sahandafzar.data.session.UserSession
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.shimmerBrush
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.BrandNavy
import com.welrenia.sahandafzar.ui.theme.TextSecondary
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * One row of the list: the card, and below it the distance from the user when it is known. In
 * compare mode a tap reaches [onClick], which selects or deselects the card.
 */
@Composable
internal fun PropertyListItem(
    property: PropertyPost,
    isFavorite: Boolean,
    isSelectedForCompare: Boolean,
    showCompareCheckbox: Boolean,
    onClick: () -> Unit,
    onToggleFavorite: () -> Unit,
    distanceKm: Double?,
) {
    // The distance sits under the card in the same column, so it scrolls together with its row.
    Column(Modifier.fillMaxWidth()) {
        // onClick serves both the card tap and the compare toggle. In compare mode either one
        // calls the same handler, and the caller decides whether to open or select.
        PropertyCard(
            property = property,
            onClick = onClick,
            isFavorite = isFavorite,
            onToggleFavorite = onToggleFavorite,
            compareMode = showCompareCheckbox,
            isSelectedForCompare = isSelectedForCompare,
            onToggleCompare = onClick,
        )
        // When there is no distance the line is left out entirely, with no placeholder.
        if (distanceKm != null) {
            // Locale.US keeps a dot as the decimal separator before the digits are converted. For
            // example, 3.456 becomes 3.5 and then passes through toPersianDigits.
            Text(
                text = "${toPersianDigits(String.format(Locale.US, "%.1f", distanceKm))} کیلومتر با شما فاصله دارد",
                style = MaterialTheme.typography.labelMedium,
                color = TextSecondary,
                modifier = Modifier.padding(horizontal = 24.dp),
            )
        }
    }
}

/**
 * Top of the home feed on navy: the search field, the location button with the quick actions, and
 * the slider of featured listings, which turns every [autoplaySeconds].
 */
@Composable
internal fun HomeHeroHeader(
    query: String,
    onQueryChange: (String) -> Unit,
    onClearSearch: () -> Unit,
    locationLabel: String,
    onLocationClick: () -> Unit,
    onMapClick: () -> Unit,
    onCompareClick: () -> Unit,
    onFilter: () -> Unit,
    onAiSuggest: () -> Unit,
    filtersActive: Boolean,
    slides: List<SlideItem>,
    autoplaySeconds: Int,
    onSlideClick: (Int) -> Unit,
) {
    // One padded navy column holds the search field, the action row and the slider, with 10 dp
    // between them.
    Column(
        Modifier
            .fillMaxWidth()
            .background(BrandNavy)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The surface-coloured Surface gives the text field a light backing against the navy.
        Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface) {
            OutlinedTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                placeholder = { Text("جستجوی ملک، محله یا خیابان") },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                trailingIcon = {
                    if (query.isNotEmpty()) {
                        // The clear button exists only while there is text. It calls onClearSearch
                        // rather than onQueryChange with an empty string.
                        IconButton(onClick = onClearSearch) { Icon(Icons.Filled.Close, "پاک کردن جستجو") }
                    }
                },
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the location row take whatever width the four buttons leave. Its
            // label stays on one line and ends in an ellipsis, so the buttons are never pushed
            // out.
            Row(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(onClick = onLocationClick)
                    .padding(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.LocationOn, contentDescription = null, tint = BrandGold, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(4.dp))
                Text(locationLabel, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // Only the filter button carries a badge, a gold dot that shows while filtersActive is
            // true.
            HeroAction(Icons.Filled.Tune, "فیلترها", onFilter, badge = filtersActive)
            HeroAction(Icons.Filled.Map, "نقشه", onMapClick)
            HeroAction(Icons.Filled.CompareArrows, "مقایسه", onCompareClick)
            HeroAction(Icons.Filled.AutoAwesome, "پیشنهاد هوشمند", onAiSuggest)
        }
        // With no slides the slider is not composed at all, so the pager never runs with zero
        // pages.
        if (slides.isNotEmpty()) HomeSlider(slides, autoplaySeconds, onSlideClick)
    }
}

/**
 * This is an icon-only button, so label serves as its content description and is the only text a
 * screen reader gets for it.
 */
@Composable
private fun HeroAction(icon: ImageVector, label: String, onClick: () -> Unit, badge: Boolean = false) {
    IconButton(onClick = onClick) {
        BadgedBox(badge = { if (badge) Badge(containerColor = BrandGold) }) {
            Icon(icon, contentDescription = label, tint = Color.White)
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun HomeSlider(slides: List<SlideItem>, autoplaySeconds: Int, onSlideClick: (Int) -> Unit) {
    val pager = rememberPagerState { slides.size }
    // Restarts on every page change, manual or automatic, so a swipe resets the wait.
    LaunchedEffect(pager.currentPage, slides.size) {
        // A single slide has nothing to turn to, so the effect ends without waiting.
        if (slides.size < 2) return@LaunchedEffect
        // autoplaySeconds is counted in seconds, so a value of 5 waits 5000 ms.
        delay(autoplaySeconds * 1000L)
        // The modulo wraps the last page back to the first: with 3 slides, page 2 goes to (2 + 1)
        // % 3 = 0.
        pager.animateScrollToPage((pager.currentPage + 1) % slides.size)
    }
    HorizontalPager(state = pager, pageSpacing = 10.dp) { page ->
        val slide = slides[page]
        // The translucent navy background shows wherever the image has not been drawn.
        Box(
            Modifier
                .fillMaxWidth()
                .height(150.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(BrandNavy.copy(alpha = 0.6f))
                // A slide that names no listing is not clickable.
                .clickable(enabled = slide.propertyId != null) { slide.propertyId?.let(onSlideClick) },
        ) {
            // Crop fills the whole box and cuts off whatever overflows, while keeping the image's
            // proportions.
            AsyncImage(
                model = slide.imageUrl,
                contentDescription = slide.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
            // A dark strip along the bottom keeps the white title and the gold price readable over
            // any picture.
            Column(
                Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.45f))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                // A missing title still takes one line as empty text, and a long title is cut at
                // one line.
                Text(slide.title.orEmpty(), color = Color.White, fontWeight = FontWeight.Bold, maxLines = 1)
                // The price line appears only when priceFormatted is present.
                slide.priceFormatted?.let { Text(it, color = BrandGold, style = MaterialTheme.typography.labelMedium) }
            }
        }
    }
}

/** The tools under the hero: the sketch (croquis) process and the aerial photo. */
@Composable
internal fun HomeToolsRow(onProcessClick: () -> Unit, onAerialPhotoClick: () -> Unit) {
    // Both buttons get weight(1f), so they split the row's width equally.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        OutlinedButton(onClick = onProcessClick, modifier = Modifier.weight(1f)) {
            Icon(Icons.Filled.Draw, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text("کروکی ملک")
        }
        OutlinedButton(onClick = onAerialPhotoClick, modifier = Modifier.weight(1f)) {
            Icon(Icons.Filled.SatelliteAlt, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text("عکس هوایی")
        }
    }
}

/** The list header item: passes the hoisted state on to [PropertyListHeaderSection]. */
@Composable
internal fun LazyItemScope.PropertyListHeader(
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
    compareMode: MutableState<Boolean>,
    showFilterSheet: MutableState<Boolean>,
    showAiSuggestSheet: MutableState<Boolean>,
    session: State<UserSession?>,
) = PropertyListHeaderSection(
    headerVisible = headerVisible,
    viewModel = viewModel,
    uiState = { uiState.value },
    session = { session.value },
    showFilterSheet = showFilterSheet,
    showAiSuggestSheet = showAiSuggestSheet,
    showLocationPicker = showLocationPicker,
    compareMode = compareMode,
    onPropertyClick = onPropertyClick,
    onMapClick = onMapClick,
    onLoginRequested = onLoginRequested,
    onReferralClick = onReferralClick,
    onPropertySketchClick = onPropertySketchClick,
    onAerialPhotoClick = onAerialPhotoClick,
)

/**
 * The State is wrapped in a lambda, so its value is read only when that lambda is called, not
 * while this item is built.
 */
@Composable
internal fun LazyItemScope.PropertyListError(viewModel: PropertyListViewModel, uiState: State<ListUiState>) =
    PropertyListErrorItem(viewModel) { uiState.value }

/**
 * The empty item is EmptyState with 48 dp of padding above and below.
 */
@Composable
internal fun PropertyListEmpty() = EmptyState(Modifier.padding(vertical = 48.dp))

/**
 * Shows a centred spinner in a full-width row padded by 24 dp.
 */
@Composable
internal fun PropertyListLoadingMoreIndicator() {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/** Shown while the list is the copy saved on the last successful load. */
@Composable
internal fun PropertyListOfflineBanner() {
    // Gold at 18 percent alpha tints the banner lightly, so the navy icon and text stand out.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(14.dp),
        color = BrandGold.copy(alpha = 0.18f),
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.CloudOff, contentDescription = null, tint = BrandNavy)
            Spacer(Modifier.width(8.dp))
            Text("حالت آفلاین: آخرین فهرست ذخیره‌شده نمایش داده می‌شود", color = BrandNavy, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** The grey outline of a card while the first page loads. */
@Composable
internal fun PropertyCardSkeleton() {
    // One brush from shimmerBrush paints every block of this card, so all the blocks share the
    // same shading.
    val brush = shimmerBrush()
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
        // A 108 dp square stands in for the photo. Three bars at full, 60 percent and 40 percent
        // width stand in for the text lines.
        Box(Modifier.size(108.dp).clip(RoundedCornerShape(16.dp)).background(brush))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Box(Modifier.fillMaxWidth().height(16.dp).clip(RoundedCornerShape(6.dp)).background(brush))
            Box(Modifier.fillMaxWidth(0.6f).height(14.dp).clip(RoundedCornerShape(6.dp)).background(brush))
            Box(Modifier.fillMaxWidth(0.4f).height(14.dp).clip(RoundedCornerShape(6.dp)).background(brush))
        }
    }
}
