/*
 * Draws the area-suggestion form inside one lazy-list item: an intro line, budget and area number
 * fields, deal-type chips, optional property-kind chips, a province dropdown, a search button and
 * an optional error line. Every shown value is read from the single uiState holder, and every edit
 * or tap goes to the viewModel, so the form changes only when the view model publishes a new
 * state. The text fields are controlled: they display whatever budget and area strings the state
 * holds after updateBudget or updateArea runs.
 */
package com.welrenia.sahandafzar.ui.areasuggest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.submit.DealType
import com.welrenia.sahandafzar.ui.theme.TextSecondary

/**
 * Item content of the area suggestion screen.
 * Reads [uiState] and delegates all interactions to [viewModel].
 */
internal class AreaSuggestItemContent(
    private val viewModel: AreaSuggestViewModel,
    private val uiState: State<AreaSuggestUiState>,
) {
    /**
     * Declared as a LazyItemScope extension, so it can only be called from inside a lazy list
     * item. Each uiState.value read during composition makes this block recompose when the state
     * changes.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "بودجه‌ی خود را وارد کنید تا بر اساس آمار واقعی بازار، بهترین مناطق را به شما پیشنهاد دهیم.",
                color = TextSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(16.dp))

            // Budget input
            OutlinedTextField(
                value = uiState.value.budget,
                onValueChange = viewModel::updateBudget,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("بودجه (تومان)") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            Spacer(Modifier.height(10.dp))

            // Area input
            OutlinedTextField(
                value = uiState.value.area,
                onValueChange = viewModel::updateArea,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("متراژ (متر مربع)") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )

            Spacer(Modifier.height(14.dp))

            // Deal type
            Text("نوع معامله", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
            Spacer(Modifier.height(6.dp))
            // Chips are laid out in a plain Row because only three deal types are offered here.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Exactly one of the three chips appears selected when the state's dealType equals
                // one of them. If the state holds any other value, none appears selected.
                listOf(DealType.SELL, DealType.RENT, DealType.MORTGAGE).forEach { type ->
                    FilterChip(
                        selected = uiState.value.dealType == type,
                        onClick = { viewModel.selectDealType(type) },
                        label = {
                            Text(
                                when (type) {
                                    // The when is used as a String expression, so it must cover
                                    // every DealType constant. Adding a constant to DealType stops
                                    // this from compiling until a label is added here.
                                    DealType.SELL -> "خرید"
                                    DealType.RENT -> "رهن و اجاره"
                                    DealType.MORTGAGE -> "رهن"
                                    DealType.PRESELL -> "پیش‌فروش"
                                }
                            )
                        },
                    )
                }
            }

            Spacer(Modifier.height(10.dp))

            // Property type (optional)
            Text("نوع ملک — اختیاری", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
            Spacer(Modifier.height(6.dp))
            // A LazyRow is used because the property kinds can be wider than the screen. The three
            // deal chips fit in a plain Row.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Builds a KindChipsContent from the same state and view model and calls it with
                // this LazyRow's list scope, so the chips it emits become items of this row.
                KindChipsContent(uiState, viewModel)(this)
            }

            Spacer(Modifier.height(10.dp))

            // Province dropdown
            ProvinceDropdown(
                provinces = uiState.value.provinces.map { it.id to (it.name ?: "") },
                selectedProvinceId = uiState.value.provinceId,
                onProvinceSelected = { viewModel.selectProvince(it) },
            )

            // The province list is passed as id-to-name pairs, and a null name is shown as an
            // empty string.
            Spacer(Modifier.height(16.dp))

            // Search button
            Button(
                onClick = { viewModel.search() },
                modifier = Modifier.fillMaxWidth(),
                enabled = !uiState.value.isSearching,
                shape = RoundedCornerShape(14.dp),
            ) {
                // While a search runs, the button is disabled, so further taps are ignored, and a
                // spinner replaces the label. The label returns once the state's isSearching flag
                // is false.
                if (uiState.value.isSearching) {
                    // Only the width is fixed at 20 dp. The indicator's height comes from its own
                    // default size.
                    CircularProgressIndicator(modifier = Modifier.width(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("پیدا کردن مناطق مناسب")
                }
            }

            // The spacer and message are emitted only when an error is present, so there is no
            // extra gap when there is none.
            if (uiState.value.error != null) {
                Spacer(Modifier.height(8.dp))
                // The `?: ""` is still needed after the null check because uiState.value is a
                // property of the State interface, which Kotlin cannot smart-cast to non-null.
                Text(
                    uiState.value.error ?: "",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }

}
