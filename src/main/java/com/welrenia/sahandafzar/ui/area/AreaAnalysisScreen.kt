/*
 * Builds the area price analysis screen as one lazy list: the filter form first, then at most one
 * result item chosen from the view model's state. LocationDropdown and AreaStatsSummaryCard are
 * the reusable pieces, and the card formats each per-metre price through StatRow. The view model
 * comes from a factory seeded with the screen's city, province and kind arguments, so those only
 * take effect when the view model is first created.
 */
package com.welrenia.sahandafzar.ui.area

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.formatPriceToman
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.textSecondary

/**
 * Area price analysis: the filter form, then the summary of the matching listings, or the empty
 * message once a search found none. Missing ids (null) leave the filter open.
 */
@Composable
fun AreaAnalysisScreen(
    cityId: Int?,
    provinceId: Int?,
    kind: String?,
    onBack: () -> Unit,
    viewModel: AreaAnalysisViewModel = viewModel(factory = AreaAnalysisViewModelFactory(cityId, provinceId, kind)),
) {
    // The State object itself is handed to the form item, and the reads of uiState.value below
    // make the list follow each new state.
    val uiState = viewModel.uiState.collectAsState()
    Column(Modifier.fillMaxSize()) {
        Melk365TopBar(title = "تحلیل قیمت منطقه", onNavigateBack = onBack)
        LazyColumn(Modifier.fillMaxSize()) {
            item { AreaAnalysisFormItem(viewModel, uiState) }
            val stats = uiState.value.stats
            // Branches are tried in order. A running load always shows the spinner, even if older
            // stats exist. Stats show only when hasData is true, and the empty message only after
            // a search; before any search nothing follows the form. Example: stats present with
            // hasData false and hasSearched true gives the empty message, which still receives
            // those stats.
            when {
                uiState.value.isLoadingStats -> item {
                    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
                stats != null && stats.hasData -> item { AreaAnalysisStatsItem(stats) }
                uiState.value.hasSearched -> item { AreaAnalysisEmptyMessageItem(stats) }
            }
        }
    }
}

/** A read-only field that opens the list of [options] (id to name); "همه" clears the choice. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocationDropdown(
    label: String,
    options: List<Pair<Int, String>>,
    selectedId: Int?,
    onSelected: (Int?) -> Unit,
) {
    // Open/closed state is local to this field and kept only across recompositions; it is not part
    // of the view model state.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
        // Shows the name of the first option whose id equals selectedId; a null id, or one not in
        // options, falls back to همه. Example: options (3, A) and (5, B) with selectedId 5 show B,
        // and with 7 show همه.
        OutlinedTextField(
            value = options.firstOrNull { it.first == selectedId }?.second ?: "همه",
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
            modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
        )
        // The menu puts a null همه entry ahead of the options. Picking any entry closes the menu
        // before reporting the id, so onSelected(null) clears the choice.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            (listOf<Pair<Int?, String>>(null to "همه") + options).forEach { (id, name) ->
                DropdownMenuItem(text = { Text(name) }, onClick = { expanded = false; onSelected(id) })
            }
        }
    }
}

/** The price per square metre of the area's listings: average, median and range, in toman. */
@Composable
fun AreaStatsSummaryCard(
    locationName: String?,
    count: Int,
    avgPricePerM: Double,
    medianPricePerM: Double,
    minPricePerM: Double,
    maxPricePerM: Double,
) {
    Card(Modifier.fillMaxWidth().padding(16.dp), shape = RoundedCornerShape(16.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // A null location name falls back to a generic selected-area title, and the listing
            // count is shown in Persian digits.
            Text(locationName ?: "منطقه‌ی انتخابی", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text("بر اساس ${count.toPersianDigits()} آگهی فعال", color = textSecondary, style = MaterialTheme.typography.bodySmall)
            StatRow("میانگین قیمت هر متر", avgPricePerM)
            StatRow("میانه‌ی قیمت هر متر", medianPricePerM)
            StatRow("کمترین قیمت هر متر", minPricePerM)
            StatRow("بیشترین قیمت هر متر", maxPricePerM)
        }
    }
}

/**
 * Truncates the per-metre price toward zero before formatting, so 12345678.9 becomes 12345678. By
 * Kotlin's Double.toLong, NaN becomes 0 and out-of-range values clamp to the Long limits.
 */
@Composable
private fun StatRow(label: String, pricePerM: Double) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = textSecondary)
        Text(formatPriceToman(pricePerM.toLong().toString()), fontWeight = FontWeight.SemiBold)
    }
}
