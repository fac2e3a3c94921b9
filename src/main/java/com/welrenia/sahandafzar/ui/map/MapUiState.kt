package com.welrenia.sahandafzar.ui.map

import com.welrenia.sahandafzar.data.model.MapPoint
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.ui.list.PropertyFilters

/**
 * Map screen state. Uses the same filter criteria as the list screen ([PropertyFilters]).
 *
 * [points] is the set of points shown on the map; [allPoints] holds every loaded point.
 */
data class MapUiState(
    val isLoading: Boolean = true,
    val allPoints: List<MapPoint> = emptyList(),
    val points: List<MapPoint> = emptyList(),
    val error: String? = null,
    val filters: PropertyFilters = PropertyFilters(),
    val cities: List<TaxonomyTerm> = emptyList(),
    val provinces: List<TaxonomyTerm> = emptyList(),
    val types: List<TaxonomyTerm> = emptyList(),
    // "Near me" proximity state: user position, toggle and search radius.
    val userLat: Double? = null,
    val userLng: Double? = null,
    val nearMeEnabled: Boolean = false,
    val radiusKm: Int = NEAR_ME_RADII_KM[1],
)
