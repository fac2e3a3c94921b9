/*
 * Wraps the area analysis widget as a lazy-list item, passing the property, its area statistics
 * and the click callback straight through unchanged.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.data.model.AreaAnalysisResponse
import com.welrenia.sahandafzar.data.model.PropertyPost

internal class AreaAnalysisItem(private val property: PropertyPost, private val areaStats: AreaAnalysisResponse, private val onAreaAnalysisClick: () -> Unit) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    AreaAnalysisWidget(property = property, areaStats = areaStats, onClick = onAreaAnalysisClick)
  }
}
