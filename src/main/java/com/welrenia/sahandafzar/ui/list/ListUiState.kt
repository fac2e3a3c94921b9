package com.welrenia.sahandafzar.ui.list

import com.welrenia.sahandafzar.data.model.HomeConfigResponse
import com.welrenia.sahandafzar.data.model.HomeSliderResponse
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.model.ReferralResponse
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.ui.map.haversineKm

/**
 * Defaults describe the state before the first page has come back: loading (so no next page is
 * asked for yet), page 1, no items, no error and hasMore true.
 * userLat and userLng are each null until set, independently of each other.
 */
data class ListUiState(
    val items: List<PropertyPost> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: String? = null,
    val page: Int = 1,
    val hasMore: Boolean = true,
    val isFromCache: Boolean = false,
    val filters: PropertyFilters = PropertyFilters(),
    val cities: List<TaxonomyTerm> = emptyList(),
    val provinces: List<TaxonomyTerm> = emptyList(),
    val types: List<TaxonomyTerm> = emptyList(),
    val locations: List<TaxonomyTerm> = emptyList(),
    val homeConfig: HomeConfigResponse? = null,
    val homeSlider: HomeSliderResponse? = null,
    val referral: ReferralResponse? = null,
    val userLat: Double? = null,
    val userLng: Double? = null
) {
    /** Km from the user to each item with coordinates (not at 0, 0); empty without a location. */
    val distancesKm: Map<Int, Double> by lazy {
        if (userLat == null || userLng == null) emptyMap()
        else items.mapNotNull { p ->
            val lat = p.details?.latitude ?: return@mapNotNull null
            val lng = p.details?.longitude ?: return@mapNotNull null
            if (lat == 0.0 && lng == 0.0) null else p.id to haversineKm(userLat, userLng, lat, lng)
        }.toMap()
    }
}
