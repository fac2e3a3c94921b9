/*
 * Draws a filter sheet where the user can pick at most one province, one city and one property
 * type from rows of chips. The picks live in local Compose state, seeded from currentFilters, and
 * leave the sheet only when Apply passes them to onApply. The selected province decides which
 * cities are listed, and changing or clearing it drops a city that no longer matches.
 * FilterSection draws each labelled chip row and hands tapped ids back to a toggle lambda.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.textSecondary

@Composable
fun FilterSheetContent(
    cities: List<TaxonomyTerm>,
    provinces: List<TaxonomyTerm>,
    types: List<TaxonomyTerm>,
    currentFilters: PropertyFilters,
    onApply: (cityId: Int?, provinceId: Int?, typeId: Int?) -> Unit,
    onClear: () -> Unit
) {
    // remember has no keys, so these picks are read from currentFilters only when the sheet first
    // enters composition; later changes to currentFilters do not reset them while it stays
    // composed.
    var selectedCity by remember { mutableStateOf(currentFilters.cityId) }
    var selectedProvince by remember { mutableStateOf(currentFilters.provinceId) }
    var selectedType by remember { mutableStateOf(currentFilters.typeId) }

    // Cities are only offered when a province is selected, and are filtered
    // to that province's cities (cities without a province are always kept).
    val availableCities = remember(cities, selectedProvince) {
        // Copied into a local val because a delegated var cannot be smart-cast to non-null inside
        // the filter lambda.
        val province = selectedProvince
        if (province == null) emptyList()
        else cities.filter { it.provinceId == null || it.provinceId == province }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(bottom = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("فیلترها", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)

        if (provinces.isNotEmpty()) {
            FilterSection(
                label = "استان",
                terms = provinces,
                selectedId = selectedProvince
            ) { provinceId ->
                // Toggle; if the previously selected city no longer belongs to
                // the new/cleared province, drop it.
                selectedProvince = if (selectedProvince == provinceId) null else provinceId
                // Reads the already-toggled value. For example, with province 3 selected and a
                // city whose provinceId is 3, tapping 3 again sets province to null, no term
                // matches, and the city is cleared. A city id not present in cities at all is also
                // cleared.
                val province = selectedProvince
                if (selectedCity != null && cities.none { term ->
                        term.id == selectedCity && (term.provinceId == null || term.provinceId == province)
                    }
                ) {
                    selectedCity = null
                }
            }
        }

        // Cities only appear after a province is selected.
        if (selectedProvince == null) {
            Text(
                "برای دیدن شهرها، ابتدا یک استان انتخاب کنید",
                style = MaterialTheme.typography.labelMedium,
                color = textSecondary,
                modifier = Modifier.padding(top = 18.dp)
            )
        } else if (availableCities.isNotEmpty()) {
            FilterSection(
                label = "شهر",
                terms = availableCities,
                selectedId = selectedCity
            ) { cityId ->
                selectedCity = if (selectedCity == cityId) null else cityId
            }
        }

        if (types.isNotEmpty()) {
            FilterSection(
                label = "نوع ملک",
                terms = types,
                selectedId = selectedType
            ) { typeId ->
                selectedType = if (selectedType == typeId) null else typeId
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Passes onClear straight through; the local picks are not reset by this sheet.
            OutlinedButton(
                onClick = onClear,
                modifier = Modifier.weight(1f)
            ) { Text("پاک کردن") }
            // Argument order is city, province, type, each null when nothing is selected in that
            // row.
            Button(
                onClick = { onApply(selectedCity, selectedProvince, selectedType) },
                modifier = Modifier.weight(1f)
            ) { Text("اعمال") }
        }
    }
}

/**
 * Emits a label plus a chip row as siblings, so the caller's Column does the vertical stacking.
 */
@Composable
private fun FilterSection(
    label: String,
    terms: List<TaxonomyTerm>,
    selectedId: Int?,
    onSelect: (Int) -> Unit
) {
    Text(
        label,
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp)
    )
    LazyRow(
        contentPadding = PaddingValues(vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Chips are keyed by term id so each keeps its identity when the list changes; LazyRow
        // requires these keys to be unique, so two terms with the same id in one list would fail.
        items(terms, key = { it.id }) { term ->
            val isSelected = selectedId == term.id
            // The label falls back from cityLabel to name, and then to an empty string when both
            // are null.
            FilterChip(
                selected = isSelected,
                onClick = { onSelect(term.id) },
                label = { Text(term.cityLabel ?: term.name ?: "") }
            )
        }
    }
}
