/*
 * Shows a three-step picker that narrows a location from province to city to district, with a
 * search box, an "all" row and a back button. The current step, the chosen province and city, and
 * the search text live in remembered state. Row taps move between steps and report each choice
 * through onApply, whose last flag is false for an intermediate pick and true once the choice is
 * final. Picking a city with districts enabled also calls onCityPicked, and the district rows come
 * from the locations parameter. A one-time effect jumps to the district step when districts arrive
 * for the initial city.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.textSecondary

/**
 * Nothing is picked or applied on entry; the caller learns of choices only through onApply,
 * onCityPicked and onDismiss.
 */
@Composable
fun LocationPickerSheet(
    provinces: List<TaxonomyTerm>,
    cities: List<TaxonomyTerm>,
    locations: List<TaxonomyTerm>,
    initialProvinceId: Int?,
    initialCityId: Int?,
    initialLocationId: Int?,
    districtEnabled: Boolean = true,
    onCityPicked: (Int) -> Unit,
    onApply: (provinceId: Int?, cityId: Int?, locationId: Int?, complete: Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // Initial step: with no province and no city it starts at PROVINCE; with city 12, no location,
    // districts enabled and a non-empty locations list it starts at DISTRICT; every other case,
    // such as province 5 with no city, starts at CITY. The remember has no keys, so later changes
    // to the initial ids do not reset the step.
    var step by remember {
        mutableStateOf(
            when {
                initialProvinceId == null && initialCityId == null -> LocationStep.PROVINCE
                districtEnabled && initialCityId != null && initialLocationId == null && locations.isNotEmpty() -> LocationStep.DISTRICT
                else -> LocationStep.CITY
            },
        )
    }
    // The district choice is not held in state; the district check mark compares rows against
    // initialLocationId instead.
    var selectedProvince by remember { mutableStateOf(initialProvinceId) }
    var selectedCity by remember { mutableStateOf(initialCityId) }
    // Shared by all steps and cleared on every forward or back step change, so text typed for one
    // level does not hide rows at the next.
    var query by remember { mutableStateOf("") }
    // Keeps the auto-advance below to a single jump, so going back from DISTRICT to CITY is not
    // undone when locations changes again.
    var hasAutoAdvanced by remember { mutableStateOf(false) }

    // Reruns whenever the locations list changes. It advances only while still on CITY with the
    // initial city selected, so districts loaded after the user has picked a different city do not
    // trigger it. Example: opened with city 12 and empty locations, the sheet starts on CITY; when
    // the caller later passes districts, the sheet moves to DISTRICT.
    LaunchedEffect(locations) {
        if (
            districtEnabled &&
            !hasAutoAdvanced &&
            step == LocationStep.CITY &&
            selectedCity != null &&
            selectedCity == initialCityId &&
            locations.isNotEmpty()
        ) {
            step = LocationStep.DISTRICT
            hasAutoAdvanced = true
        }
    }

    // Both names are null when the id is null or matches no term. That removes the name from the
    // subtitle and makes the "all" label generic.
    val provinceName = provinces.firstOrNull { it.id == selectedProvince }?.name
    val cityName = cities.firstOrNull { it.id == selectedCity }?.name

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(bottom = 28.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (step != LocationStep.PROVINCE) {
                // Back goes DISTRICT to CITY and CITY to PROVINCE. The chosen province and city
                // are kept, so their check marks still show.
                IconButton(onClick = {
                    query = ""
                    step = if (step == LocationStep.DISTRICT) LocationStep.CITY else LocationStep.PROVINCE
                }) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowForward,
                        contentDescription = "بازگشت",
                    )
                }
            }
            Column(modifier = Modifier.padding(start = 4.dp).weight(1f)) {
                Text(
                    text = when (step) {
                        LocationStep.PROVINCE -> "انتخاب استان"
                        LocationStep.CITY -> "انتخاب شهر"
                        LocationStep.DISTRICT -> "انتخاب منطقه"
                    },
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                )
                // Joins whichever names are known, for example "province › city", or just the
                // province name. The line is hidden when neither name is known.
                val subtitle = listOfNotNull(provinceName, cityName).joinToString(" › ")
                if (subtitle.isNotEmpty()) {
                    Text(
                        text = subtitle,
                        color = textSecondary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            IconButton(onClick = onDismiss) {
                Icon(Icons.Default.Close, contentDescription = "بستن")
            }
        }

        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp),
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
        ) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("جستجو") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                ),
            )
        }

        Divider(modifier = Modifier.padding(top = 8.dp))

        // At the CITY step, a city with a null provinceId is listed under every province; other
        // cities must match the chosen province.
        val raw = when (step) {
            LocationStep.PROVINCE -> provinces
            LocationStep.CITY -> cities
                .filter { it.provinceId == null || it.provinceId == selectedProvince }
            LocationStep.DISTRICT -> locations
        }

        // A blank query keeps every row. Otherwise a row stays when its name or cityLabel contains
        // the query, ignoring case, with a null field treated as empty. For example, "ka" keeps a
        // term whose cityLabel contains "Ka" even if its name does not match.
        val filtered = raw.filter { term ->
            query.isBlank() ||
                (term.name ?: "").contains(query, ignoreCase = true) ||
                (term.cityLabel ?: "").contains(query, ignoreCase = true)
        }

        // Names the chosen province or city when known, so the "all" row describes the scope it
        // will apply.
        val allLabel = when (step) {
            LocationStep.PROVINCE -> "همه ایران"
            LocationStep.CITY -> if (provinceName != null) "همه شهرهای $provinceName" else "همه شهرها"
            LocationStep.DISTRICT -> if (cityName != null) "همه مناطق $cityName" else "همه مناطق"
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .height(360.dp),
            contentPadding = PaddingValues(vertical = 4.dp),
        ) {
            // The "all" row is always first and is not filtered by the search. It finishes the
            // pick at the current level with deeper levels null and complete set to true. At
            // PROVINCE that means onApply(null, null, null, true).
            item {
                ListItem(
                    headlineContent = { Text(allLabel, fontWeight = FontWeight.SemiBold) },
                    modifier = Modifier
                        .padding(vertical = 0.dp)
                        .clickableRow {
                            when (step) {
                                LocationStep.PROVINCE -> onApply(null, null, null, true)
                                LocationStep.CITY -> onApply(selectedProvince, null, null, true)
                                LocationStep.DISTRICT -> onApply(selectedProvince, selectedCity, null, true)
                            }
                        },
                    leadingContent = {
                        Icon(Icons.Default.LocationOn, contentDescription = null)
                    },
                )
            }
            // Rows are keyed by term id, and lazy list keys must be unique, so a list may not
            // contain the same id twice.
            items(filtered, key = { it.id }) { term ->
                val isSelected = when (step) {
                    LocationStep.PROVINCE -> term.id == selectedProvince
                    LocationStep.CITY -> term.id == selectedCity
                    LocationStep.DISTRICT -> term.id == initialLocationId
                }
                ListItem(
                    headlineContent = {
                        Text(
                            when (step) {
                                // City rows prefer cityLabel and fall back to the name. Province
                                // and district rows always use the name.
                                LocationStep.CITY -> term.cityLabel ?: term.name.orEmpty()
                                else -> term.name.orEmpty()
                            },
                        )
                    },
                    modifier = Modifier
                        .clickableRow {
                            when (step) {
                                // Choosing a province clears the city because the old city may
                                // belong to another province. It reports the province as an
                                // incomplete choice and moves to the city list.
                                LocationStep.PROVINCE -> {
                                    selectedProvince = term.id
                                    selectedCity = null
                                    query = ""
                                    step = LocationStep.CITY
                                    onApply(term.id, null, null, false)
                                }
                                // With districts enabled, the parent is told the city through
                                // onCityPicked before the step changes, and the choice is reported
                                // as incomplete. Without districts, the city pick finishes the
                                // choice.
                                LocationStep.CITY -> {
                                    selectedCity = term.id
                                    query = ""
                                    if (districtEnabled) {
                                        onCityPicked(term.id)
                                        step = LocationStep.DISTRICT
                                        onApply(selectedProvince, term.id, null, false)
                                    } else {
                                        onApply(selectedProvince, term.id, null, true)
                                    }
                                }
                                // A district row always finishes the choice with the province and
                                // city held in state.
                                LocationStep.DISTRICT -> {
                                    onApply(selectedProvince, selectedCity, term.id, true)
                                }
                            }
                        },
                    trailingContent = {
                        if (isSelected) {
                            Icon(
                                Icons.Default.Check,
                                contentDescription = null,
                                tint = brandGold,
                            )
                        }
                    },
                )
            }
            // The empty message appears only when there are no districts at all. A search that
            // filters every district out shows just the "all" row.
            if (step == LocationStep.DISTRICT && locations.isEmpty()) {
                item {
                    Text(
                        "منطقه‌ای برای این شهر ثبت نشده",
                        modifier = Modifier.padding(16.dp),
                        color = textSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}

// Full-width row that reacts to taps.
private fun Modifier.clickableRow(onClick: () -> Unit): Modifier =
    this.fillMaxWidth().clickable(onClick = onClick)
