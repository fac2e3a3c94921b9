/*
 * Holds the roadmap screen's state, which starts loading with no roadmap and no error.
 */
package com.welrenia.sahandafzar.ui.roadmap

import com.welrenia.sahandafzar.data.model.RoadmapResponse

data class RoadmapUiState(
    val isLoading: Boolean = true,
    val roadmap: RoadmapResponse? = null,
    val error: String? = null
)
