package com.welrenia.sahandafzar.ui.adnetwork

import com.welrenia.sahandafzar.data.model.AdNetworkResponse
import com.welrenia.sahandafzar.data.model.AdPreview

/**
 * Starts loading with no data or error. Each per-item field holds one ID, so only one item per
 * action can show progress at a time.
 */
data class AdNetworkUiState(
    val isLoading: Boolean = true,
    val data: AdNetworkResponse? = null,
    val error: String? = null,

    // IDs of items currently saving, so only that item's button shows a loading spinner.
    val savingPropertyId: Int? = null,
    val generatingPropertyId: Int? = null,

    val isCreatingZone: Boolean = false,

    // IDs of items currently being activated/deactivated or previewed.
    val togglingZoneId: Int? = null,
    val previewLoadingZoneId: Int? = null,

    // preview content and the zone it belongs to.
    val preview: AdPreview? = null,
    val previewZoneId: Int? = null,

    val toast: String? = null,
)
