/*
 * Builds the search form of a lazy list: a province dropdown, a city dropdown, a row of
 * property-kind chips, a row of deal-type chips and a full-width search button. Every selection
 * shown is read from uiState.value. Every user action is handed to the view model through helper
 * calls built with that view model, such as SelectProvinceAction and SearchAction, instead of
 * inline lambdas. Because the State's value is read during composition, the form recomposes when a
 * selection changes, and the city options follow the province chosen above.
 */
package com.welrenia.sahandafzar.ui.area

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.textSecondary

@Composable
fun LazyItemScope.AreaAnalysisFormItem(
    viewModel: AreaAnalysisViewModel,
    uiState: State<AreaAnalysisUiState>,
) {
            Column(Modifier.padding(16.dp)) {
                Text(
                    "با انتخاب استان یا شهر، میانگین قیمت هر متر و وضعیت بازار آن منطقه را ببینید.",
                    color = textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(16.dp))
                // Provinces are mapped to id-to-name pairs, and a null name is swapped for a fixed
                // fallback, so the dropdown never receives a null label.
                LocationDropdown(
                    label = "استان",
                    options = uiState.value.provinces.map { it.id to (it.name ?: "") },
                    selectedId = uiState.value.selectedProvinceId,
                    onSelected = SelectProvinceAction(viewModel = viewModel),
                )
                Spacer(Modifier.height(10.dp))
                // City options come from the view model rather than from uiState. They are
                // recomputed on each recomposition of this form, and a province change in uiState
                // triggers one.
                LocationDropdown(
                    label = "شهر (اختیاری)",
                    options = viewModel.citiesForSelectedProvince().map { it.id to (it.name ?: "") },
                    selectedId = uiState.value.selectedCityId,
                    onSelected = SelectCityAction(viewModel = viewModel),
                )
                Spacer(Modifier.height(14.dp))
                Text("نوع ملک", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
                Spacer(Modifier.height(6.dp))
                // KindChipsContent receives the State object itself, not a snapshot of its value,
                // so it reads the current selection whenever it runs.
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    content = KindChipsContent(
                        uiStateDelegate = uiState,
                        viewModel = viewModel,
                    ),
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    "نوع معامله",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge,
                )
                Spacer(Modifier.height(6.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // One FilterChip is drawn per deal option. A chip appears selected when
                    // uiState's selectedDeal equals that option's value. Its label slot builds a
                    // DealChipLabel for the option and invokes it at once.
                    AREA_ANALYSIS_DEAL_OPTIONS.forEach { option ->
                        FilterChip(
                            selected = uiState.value.selectedDeal == option.value,
                            onClick = SelectDealAction(
                                viewModel = viewModel,
                                option = option,
                            ),
                            label = { DealChipLabel(
                                option = option,
                            )() },
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                // SearchAction is given only the view model, not the selections read from uiState
                // here.
                Button(
                    onClick = SearchAction(viewModel = viewModel),
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                ) {
                    Text(
                        "بررسی وضعیت بازار",
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
}
