/*
 * Lays out four statistic cards in two rows inside one lazy list item, with each row splitting the
 * full width evenly between two StatCard calls. Each count falls back to zero when it is null, so
 * a card shows "0" instead of an empty value. Each card gets its own label, icon and theme colour,
 * while the weight and padding pattern is the same in both rows.
 */
package com.welrenia.sahandafzar.ui.myproperties

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.PropertyStatsResponse
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandNavy
import com.welrenia.sahandafzar.ui.theme.successGreen
import com.welrenia.sahandafzar.ui.theme.textTertiary

@Composable
internal fun LazyItemScope.StatsCountersItem(stats: PropertyStatsResponse) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A null totalViews is turned into 0 before conversion, so this card always receives a
        // non-empty value string.
        val totalViewsText = (stats.totalViews ?: 0).toString()
        StatCard(
            "بازدید کل", totalViewsText, Icons.Filled.Visibility, brandNavy,
            Modifier.weight(1f).padding(end = 6.dp)
        )
        val viewsLast7DaysText = (stats.viewsLast7Days ?: 0).toString()
        StatCard(
            "بازدید ۷ روز اخیر", viewsLast7DaysText, Icons.Filled.Visibility, brandGold,
            Modifier.weight(1f).padding(start = 6.dp)
        )
    }
    // The 12dp top padding separates the second row from the first and matches the 12dp horizontal
    // gap between cards.
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The same zero fallback applies here and to the visit request count below.
        val favoriteCountText = (stats.favoriteCount ?: 0).toString()
        StatCard(
            "علاقه\u200cمندی", favoriteCountText, Icons.Filled.Favorite, successGreen,
            Modifier.weight(1f).padding(end = 6.dp)
        )
        val visitRequestsCountText = (stats.visitRequestsCount ?: 0).toString()
        StatCard(
            "درخواست بازدید", visitRequestsCountText, Icons.Filled.CalendarMonth,
            textTertiary, Modifier.weight(1f).padding(start = 6.dp)
        )
    }
}
