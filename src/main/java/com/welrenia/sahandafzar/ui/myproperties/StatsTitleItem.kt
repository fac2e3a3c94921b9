/*
 * Renders the stats header as two text lines: the title in bold, then a status line in the
 * secondary colour.
 */
package com.welrenia.sahandafzar.ui.myproperties

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.PropertyStatsResponse
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.textSecondary

@Composable
internal fun LazyItemScope.StatsTitleItem(stats: PropertyStatsResponse) {
    // A null title becomes an empty string, so the Text is still emitted and keeps its 4dp bottom
    // spacing.
    val title = stats.title ?: ""
    Text(title, modifier = Modifier.padding(bottom = 4.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    // Prefers statusLabel, falls back to the raw status and finally to an empty string, so this
    // line is drawn even when both are null.
    val statusLabel = stats.statusLabel ?: stats.status ?: ""
    Text(statusLabel, modifier = Modifier.padding(bottom = 16.dp), color = textSecondary, style = MaterialTheme.typography.labelMedium)
}
