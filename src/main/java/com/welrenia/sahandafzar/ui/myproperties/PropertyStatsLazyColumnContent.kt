/*
 * Fills a lazy list with three items in a fixed order: the title, then the counters, then the
 * views chart, all drawn from the same stats response.
 */
package com.welrenia.sahandafzar.ui.myproperties

import androidx.compose.foundation.lazy.LazyListScope

import com.welrenia.sahandafzar.data.model.PropertyStatsResponse

class PropertyStatsLazyColumnContent(private val stats: PropertyStatsResponse) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { StatsTitleItem(stats) }
        lazyColumn.item { StatsCountersItem(stats) }
        lazyColumn.item { ViewsChartItem(stats) }
    }
}
