/*
 * Shows one listing's statistics from a PropertyStatsViewModel. The default ViewModel is built by
 * a factory that passes in propertyId and stored under the key "stats_<id>", so each listing gets
 * its own instance. A remembered LoadStatsAction both triggers the first load and serves as the
 * retry handler. Loaded stats are rendered by PropertyStatsLazyColumnContent. StatCard draws one
 * tinted counter, and ViewsBarChart draws daily views through ViewsBarChartDraw.
 */
package com.welrenia.sahandafzar.ui.myproperties

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welrenia.sahandafzar.data.model.ViewChartPoint
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.theme.brandNavy
import com.welrenia.sahandafzar.ui.theme.textSecondary

/** One listing's statistics: title and status, four counters and the daily views chart. */
@Composable
fun PropertyStatsScreen(
    token: String,
    propertyId: Int,
    onBack: () -> Unit,
    viewModel: PropertyStatsViewModel = viewModel(
        key = "stats_$propertyId",
        factory = viewModelFactory { initializer { PropertyStatsViewModel(propertyId) } },
    ),
) {
    val state by viewModel.uiState.collectAsState()
    // Remembered on viewModel and token, so the same action object is kept until either one
    // changes. The LaunchedEffect keyed on it therefore reloads only then, not on every
    // recomposition.
    val reload = remember(viewModel, token) { LoadStatsAction(viewModel, token) }
    LaunchedEffect(reload) { reload() }

    Scaffold(topBar = { Melk365TopBar(title = "آمار آگهی", onNavigateBack = onBack) }) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            val stats = state.stats
            // Stats take priority whenever present, even during a reload or after a later error,
            // so a failed refresh keeps the old numbers. Without stats, the spinner shows while
            // loading. Otherwise the error view shows, with empty text if error is null.
            when {
                stats != null -> LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    content = PropertyStatsLazyColumnContent(stats),
                )
                state.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                else -> Column(Modifier.align(Alignment.Center).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(state.error.orEmpty(), color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = reload) { Text("تلاش دوباره") }
                }
            }
        }
    }
}

@Composable
internal fun StatCard(label: String, value: String, icon: ImageVector, color: Color, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = color.copy(alpha = 0.08f)),
    ) {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(22.dp))
            Text(toPersianDigits(value), modifier = Modifier.padding(top = 8.dp), fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall, color = color)
            Text(label, color = textSecondary, style = MaterialTheme.typography.labelMedium)
        }
    }
}

/** One bar a day, scaled to the busiest day. */
@Composable
internal fun ViewsBarChart(points: List<ViewChartPoint>) {
    val gridColor = MaterialTheme.colorScheme.outlineVariant
    // An empty list gives 0. For example, views 3, 12 and 7 give 12, so the 12-view day draws as
    // the tallest bar.
    val maxViews = points.maxOfOrNull { it.views } ?: 0
    Canvas(
        modifier = Modifier.fillMaxWidth().height(160.dp),
        onDraw = remember(points, gridColor) { ViewsBarChartDraw(points, gridColor, maxViews, brandNavy) },
    )
}
