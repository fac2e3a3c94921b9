/*
 * Holds the property map's screen state in one StateFlow and refreshes it from PropertyRepository.
 * Construction starts two coroutines: one fetches the filter options and the other loads points.
 * Each filter setter rewrites the filters in state and then calls load, which reads them back,
 * fetches, and stores the mappable results as allPoints. The near-me setters make no request; they
 * only rebuild points, the visible list, from allPoints.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.model.toMapPointOrNull
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.PropertyRepository
import com.welrenia.sahandafzar.ui.list.PropertyFilters
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Radius choices in kilometres, shown as chips by RadiusChipsRowContent.
 */
val NEAR_ME_RADII_KM = listOf(5, 10, 25, 50)

class PropertyMapViewModel(
    private val repository: PropertyRepository = PropertyRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(MapUiState())
    val uiState: StateFlow<MapUiState> = _uiState.asStateFlow()

    // Kept so that a new load cancels the previous one, and a slower older request cannot
    // overwrite newer results.
    private var loadJob: Job? = null

    init {
        loadFilterOptions()
        load()
    }

    private fun loadFilterOptions() {
        // The three lookups run one after another, and state changes once, after all have
        // returned; loadJob does not track this coroutine.
        viewModelScope.launch {
            val cities = repository.getCities()
            val provinces = repository.getProvinces()
            val types = repository.getTypes()
            _uiState.update { it.copy(cities = cities, provinces = provinces, types = types) }
        }
    }

    fun load() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // Read after the setters have written state, so the newest filters are sent.
            val f = _uiState.value.filters
            val result = repository.getAllPropertiesForMap(
                cityId = f.cityId,
                provinceId = f.provinceId,
                typeId = f.typeId,
                featured = f.featuredOnly
            )
            // Stops here if a newer load cancelled this one while the request was running.
            ensureActive()
            when (result) {
                is ApiResult.Success -> {
                    // Keep only posts that can be placed on the map.
                    val points = result.data.mapNotNull { it.toMapPointOrNull() }
                    _uiState.update {
                        it.copy(isLoading = false, allPoints = points, error = null)
                    }
                    recomputeVisiblePoints()
                }
                is ApiResult.Error -> {
                    // On error, allPoints and points keep their previous contents.
                    _uiState.update { it.copy(isLoading = false, error = result.message) }
                }
            }
        }
    }

    fun applyFilters(cityId: Int?, provinceId: Int?, typeId: Int?) {
        // The whole PropertyFilters is rebuilt, so featuredOnly falls back to its default instead
        // of keeping its current value.
        _uiState.update { st ->
            st.copy(filters = PropertyFilters(cityId = cityId, provinceId = provinceId, typeId = typeId))
        }
        load()
    }

    /**
     * Enabling featured-only clears the type filter; the points are then reloaded.
     */
    fun setFeaturedOnly(enabled: Boolean) {
        _uiState.update { st ->
            st.copy(
                filters = st.filters.copy(
                    typeId = if (enabled) null else st.filters.typeId,
                    featuredOnly = enabled
                )
            )
        }
        load()
    }

    fun clearFilters() {
        _uiState.update { it.copy(filters = PropertyFilters()) }
        load()
    }

    /* ---- near-me overlay ---- */

    fun setUserLocation(lat: Double?, lng: Double?) {
        // Near-me is switched on only when both coordinates are given, and passing a null switches
        // it off.
        _uiState.update { it.copy(userLat = lat, userLng = lng, nearMeEnabled = (lat != null && lng != null)) }
        recomputeVisiblePoints()
    }

    fun setNearMeEnabled(enabled: Boolean) {
        _uiState.update { it.copy(nearMeEnabled = enabled) }
        recomputeVisiblePoints()
    }

    fun setRadiusKm(radiusKm: Int) {
        _uiState.update { it.copy(radiusKm = radiusKm) }
        recomputeVisiblePoints()
    }

    private fun recomputeVisiblePoints() {
        val st = _uiState.value
        val lat = st.userLat
        val lng = st.userLng
        val points = st.allPoints
        // With a radius of 10, a point 7.2 km away is kept and one 12 km away is dropped, and the
        // kept points are sorted nearest first; with near-me off, allPoints pass through in their
        // stored order.
        val visible = if (!st.nearMeEnabled || lat == null || lng == null) {
            points
        } else {
            points
                .map { p -> p.copy(distanceKm = haversineKm(lat, lng, p.lat, p.lng)) }
                .filter { (it.distanceKm ?: Double.MAX_VALUE) <= st.radiusKm }
                .sortedBy { it.distanceKm }
        }
        _uiState.update { it.copy(points = visible) }
    }
}
