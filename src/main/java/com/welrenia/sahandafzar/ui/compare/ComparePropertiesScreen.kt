/*
 * Shows a side-by-side comparison of the properties whose ids are passed in, using a view model
 * that loads them and exposes a state with loading, error and property-list fields. The screen
 * shows a spinner while loading, an error message with a retry button on failure, and otherwise
 * the table. The table is a horizontally scrolling row of equal-width cards, one per property.
 * Each card applies the same ordered list of label-and-extractor rows, so every attribute appears
 * at the same position in every card.
 */
package com.welrenia.sahandafzar.ui.compare

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.formatArea
import com.welrenia.sahandafzar.ui.common.formatPriceToman
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandNavy
import com.welrenia.sahandafzar.ui.theme.textSecondary

/**
 * Fixed card width in dp, so every property column is equally wide however long its values are.
 */
private const val COLUMN_WIDTH_DP = 168

/**
 * Row order here is the order in every card; each extractor maps a property to display text and
 * falls back to the dash when the detail is missing.
 */
private val compareRows = listOf(
    CompareRow("قیمت") { (it.details?.price).formatPriceToman() },
    CompareRow("متراژ") { (it.details?.area).formatArea() },
    CompareRow("اتاق") { it.details?.rooms?.takeIf { r -> r.isNotBlank() } ?: "—" },
    CompareRow("طبقه") {
        // A total floor count is only shown alongside a floor number: floor "3" with total "5"
        // gives "3 از 5", floor "3" alone gives "3", and a blank floor gives the dash even if the
        // total is set.
        val f = it.details?.floor?.takeIf { v -> v.isNotBlank() }
        val t = it.details?.totalFloors?.takeIf { v -> v.isNotBlank() }
        when {
            f != null && t != null -> "$f از $t"
            f != null -> f
            else -> "—"
        }
    },
    CompareRow("سال ساخت") { it.details?.yearBuilt?.takeIf { v -> v.isNotBlank() } ?: "—" },
    CompareRow("نوع ملک") { it.details?.kindLabel ?: it.details?.type ?: "—" },
    CompareRow("شهر") { it.details?.city ?: "—" },
    CompareRow("استان") { it.details?.province ?: "—" },
)

@Composable
fun ComparePropertiesScreen(
    propertyIds: List<Int>,
    onBack: () -> Unit,
) {
    // The factory carries the ids into the view model. viewModel returns the instance already held
    // by the current owner, so the ids only take effect when that instance is first created.
    val vm: PropertyCompareViewModel = viewModel(
        factory = PropertyCompareViewModelFactory(propertyIds),
    )
    val state by vm.uiState.collectAsState()

    Scaffold(topBar = { Melk365TopBar(title = "مقایسه ملک‌ها", onNavigateBack = onBack) }) { inner ->
        Box(Modifier.padding(inner).fillMaxSize()) {
            // Loading is checked before error, so a spinner hides any earlier error while a reload
            // runs.
            when {
                state.isLoading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                state.error != null -> {
                    Column(
                        Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center,
                    ) {
                        // The fallback only applies if error reads as null here; the branch is
                        // otherwise entered only when it is non-null.
                        Text(text = state.error ?: "خطا", style = MaterialTheme.typography.bodyLarge)
                        // Retry calls load on the same view model, which drives the state back
                        // through this when block.
                        TextButton(onClick = vm::load) { Text("تلاش مجدد") }
                    }
                }
                else -> {
                    // An empty list renders an empty scrolling row rather than a message.
                    CompareTable(state.properties)
                }
            }
        }
    }
}

@Composable
private fun CompareTable(properties: List<PropertyPost>) {
    val scroll = rememberScrollState()
    Row(
        modifier = Modifier
            .fillMaxSize()
            .horizontalScroll(scroll)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        properties.forEach { property ->
            Card(
                modifier = Modifier.width(COLUMN_WIDTH_DP.dp),
                shape = RoundedCornerShape(16.dp),
            ) {
                Column {
                    // The image box has a fixed height with top corners clipped to match the card
                    // shape, so titles start at the same height in every card.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(96.dp)
                            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
                    ) {
                        if (property.featuredImageUrl != null) {
                            AsyncImage(
                                model = property.featuredImageUrl,
                                contentDescription = property.titleText,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            // When there is no image, a faintly tinted box of the same size fills
                            // the space.
                            Box(Modifier.fillMaxSize().background(brandNavy.copy(alpha = 0.08f)))
                        }
                    }
                    Text(
                        text = property.titleText,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                    )
                    // Every card walks the full row list, so each shows every label even when its
                    // value is only the dash.
                    compareRows.forEach { row ->
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                        ) {
                            Text(
                                text = row.label,
                                style = MaterialTheme.typography.labelSmall,
                                color = textSecondary,
                            )
                            Text(
                                text = row.valueOf(property),
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = FontWeight.Medium,
                                maxLines = 2,
                                color = if (row.label == "قیمت") brandGold
                                else MaterialTheme.colorScheme.onSurface,
                            )
                        }
                        // Small gap after each label/value pair, added per row inside the loop.
                        Spacer(Modifier.height(2.dp))
                    }
                }
            }
        }
    }
}
