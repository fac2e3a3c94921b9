/*
 * Renders a bold section heading followed by the views bar chart for the given stats response.
 */
package com.welrenia.sahandafzar.ui.myproperties

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.PropertyStatsResponse
import com.welrenia.sahandafzar.ui.common.Text

import androidx.compose.foundation.layout.padding

@Composable
internal fun LazyItemScope.ViewsChartItem(stats: PropertyStatsResponse) {
    Text("روند بازدید (۱۴ روز اخیر)", modifier = Modifier.padding(top = 26.dp, bottom = 10.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    // A null chart is replaced with an empty list, so ViewsBarChart is always called and never
    // receives null.
    ViewsBarChart(stats.chart ?: emptyList())
}
