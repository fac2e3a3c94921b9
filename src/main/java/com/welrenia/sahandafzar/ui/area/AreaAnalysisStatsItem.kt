/*
 * Renders a non-null area analysis response as one lazy-list item by passing its location name,
 * count and average, median, minimum and maximum per-metre prices unchanged to
 * AreaStatsSummaryCard.
 */
package com.welrenia.sahandafzar.ui.area

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.data.model.AreaAnalysisResponse

@Composable
fun LazyItemScope.AreaAnalysisStatsItem(
    stats: AreaAnalysisResponse,
) {
            AreaStatsSummaryCard(
                locationName = stats.locationName,
                count = stats.count,
                avgPricePerM = stats.avgPricePerM,
                medianPricePerM = stats.medianPricePerM,
                minPricePerM = stats.minPricePerM,
                maxPricePerM = stats.maxPricePerM,
            )
}
