/*
 * Shows the budget-based area suggestion screen: a scaffold whose lazy list holds the form, an
 * optional summary line, an empty-result note and one card per suggested area. Every visibility
 * rule reads the same snapshot of the view model state, so summary, note and cards always agree.
 * AreaSuggestResultCard lays out each item, with Line drawing its label/value rows.
 */
package com.welrenia.sahandafzar.ui.areasuggest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.data.model.AreaSuggestItem
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.TextSecondary

/** Areas that fit a budget ("area_suggest"): the form, then the cities ranked by the server. */
@Composable
fun AreaSuggestScreen(onBack: () -> Unit, viewModel: AreaSuggestViewModel = viewModel()) {
    val uiState = viewModel.uiState.collectAsState()
    // The form content is obtained here, in the screen's composable scope, and only invoked inside
    // the first list item below.
    val form = AreaSuggestItemContent(viewModel, uiState)
    Scaffold(topBar = { Melk365TopBar("پیشنهاد منطقه بر اساس بودجه", onBack) }) { pad ->
        LazyColumn(Modifier.padding(pad).fillMaxSize()) {
            item { with(form) { invoke() } }
            val state = uiState.value
            // The summary appears only after a search that ended without error; a summary left in
            // state alongside an error stays hidden.
            state.summary?.takeIf { state.hasSearched && state.error == null }?.let { summary ->
                item { Text(summary, Modifier.padding(horizontal = 16.dp), fontWeight = FontWeight.Bold) }
            }
            // The note needs all four conditions, so it never shows while searching or after a
            // failed search, only after a finished search that returned no items.
            if (state.hasSearched && !state.isSearching && state.error == null && state.items.isEmpty()) {
                item { Text("منطقه‌ای با آگهی مشابه پیدا نشد.", Modifier.padding(16.dp), color = TextSecondary) }
            }
            // Cards are drawn from state.items without checking the search flags.
            items(state.items) { AreaSuggestResultCard(it) }
        }
    }
}

@Composable
private fun AreaSuggestResultCard(item: AreaSuggestItem) {
    Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), shape = RoundedCornerShape(16.dp)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                // Nulls are dropped before joining, so a missing province shows just the city, and
                // with both missing the title is empty.
                Text(listOfNotNull(item.cityName, item.provinceName).joinToString("، "), fontWeight = FontWeight.Bold)
                Text("امتیاز ${item.score.toPersianDigits()}", color = MaterialTheme.colorScheme.primary)
            }
            item.verdict?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            // Each optional figure gets a row only when present, while the listing count row is
            // always shown.
            item.avgPricePerM?.let { Line("میانگین قیمت هر متر", it) }
            item.achievableArea?.let { Line("متراژ قابل خرید با این بودجه", it) }
            item.neededBudget?.let { Line("بودجه‌ی لازم برای متراژ شما", it) }
            Line("تعداد آگهی", item.count.toPersianDigits())
            // The kind/deal footer appears only if at least one label is present; two labels are
            // joined with a middle dot.
            listOfNotNull(item.kindLabel, item.dealLabel).takeIf { it.isNotEmpty() }?.let {
                Text(it.joinToString(" · "), color = TextSecondary, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@Composable
private fun Line(label: String, value: String) {
    Row(horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
        Text(label, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        Text(value, style = MaterialTheme.typography.bodySmall)
    }
}
