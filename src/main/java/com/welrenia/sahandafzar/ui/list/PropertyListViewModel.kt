/*
 * Holds the property list screen's state in one StateFlow and drives it from filters, search,
 * paging and the user's location. Construction starts parallel loads of taxonomy lists, home
 * config, slider and the saved home region, and the region load issues the first refresh once the
 * region is merged into the filters. Both refresh and loadNextPage go through fetchPage, which
 * reads the filters when it runs, so each filter change is written to the state before the refresh
 * it triggers. A refresh cancels any running refresh and page load, and a pending debounced search
 * blocks paging until it fires.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.cache.HomeRegionPreference
import com.welrenia.sahandafzar.data.cache.TaxonomyCache
import com.welrenia.sahandafzar.data.connectivity.RefreshBus
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.PropertyRepository
import com.welrenia.sahandafzar.data.repository.ReferralRepository
import com.welrenia.sahandafzar.ui.map.haversineKm
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PropertyListViewModel(
    private val repository: PropertyRepository = PropertyRepository(),
    private val referralRepository: ReferralRepository = ReferralRepository(),
) : ViewModel() {
    private val _uiState = MutableStateFlow(ListUiState())
    val uiState: StateFlow<ListUiState> = _uiState.asStateFlow()

    /**
     * Kept so a refresh can cancel an in-flight first page or appended page; loadNextPage does not
     * cancel its own earlier job but is kept from overlapping by the isLoadingMore guard.
     */
    private var refreshJob: Job? = null
    private var loadMoreJob: Job? = null

    init {
        loadFilterOptions()
        loadHomeConfig()
        loadHomeSlider()
        loadPersistedHomeRegion()
        // When connectivity is restored, refresh if the list has an error,
        // was loaded from cache or is empty.
        viewModelScope.launch {
            RefreshBus.reconnected.collect {
                val state = _uiState.value
                // A non-empty live list without an error is left as it is, so pages already
                // appended stay.
                if (state.error != null || state.isFromCache || state.items.isEmpty()) {
                    refresh()
                }
            }
        }
    }

    private fun loadPersistedHomeRegion() {
        viewModelScope.launch {
            val region = HomeRegionPreference.get()
            if (!region.isEmpty) {
                _uiState.update {
                    it.copy(
                        filters = it.filters.copy(
                            provinceId = region.provinceId,
                            cityId = region.cityId,
                        ),
                    )
                }
            }
            // Runs even when no region is saved, so the first list load always waits for the
            // preference and starts with the saved province and city.
            refresh()
        }
    }

    private fun loadHomeConfig() {
        viewModelScope.launch {
            val config = repository.getHomeConfig()
            _uiState.update { it.copy(homeConfig = config) }
        }
    }

    private fun loadHomeSlider() {
        viewModelScope.launch {
            val slider = repository.getHomeSlider()
            _uiState.update { it.copy(homeSlider = slider) }
        }
    }

    fun loadReferral(token: String?) {
        if (token.isNullOrBlank()) {
            // A blank token clears the referral at once, while a non-blank one keeps the old
            // referral until a successful result replaces it.
            _uiState.update { it.copy(referral = null) }
            return
        }
        viewModelScope.launch {
            val result = referralRepository.getReferral(token)
            if (result is ApiResult.Success) _uiState.update { it.copy(referral = result.data) }
            // Errors are ignored.
        }
    }

    fun setUserLocation(lat: Double?, lng: Double?) {
        _uiState.update {
            // Sorting inside update changes coordinates and order together; passing null for
            // either coordinate keeps the current order rather than restoring the server order.
            val sorted = sortByDistanceIfNeeded(it.items, lat, lng)
            it.copy(userLat = lat, userLng = lng, items = sorted)
        }
    }

    private fun sortByDistanceIfNeeded(
        items: List<PropertyPost>,
        lat: Double?,
        lng: Double?,
    ) = if (lat != null && lng != null) {
        // Posts with both coordinates, not both zero, are sorted by distance and the rest follow
        // in their original order. For example, A at 5 km, B at (0.0, 0.0), C at 1 km and D
        // without details come out as C, A, B, D.
        items.partition { it.details?.latitude != null && it.details?.longitude != null && (it.details?.latitude != 0.0 || it.details?.longitude != 0.0) }
            .let { (withCoords, withoutCoords) ->
                withCoords.sortedBy {
                    // The non-null assertions hold because the partition kept only posts with both
                    // values.
                    haversineKm(lat, lng, it.details!!.latitude!!, it.details!!.longitude!!)
                } + withoutCoords
            }
    } else items

    private fun loadFilterOptions() {
        viewModelScope.launch {
            // Cached lists are shown first; a null cache entry leaves that list unchanged.
            TaxonomyCache.getTypes()?.let { t -> _uiState.update { it.copy(types = t) } }
            TaxonomyCache.getProvinces()?.let { p -> _uiState.update { it.copy(provinces = p) } }
            TaxonomyCache.getCities()?.let { c -> _uiState.update { it.copy(cities = c) } }
        }
        viewModelScope.launch {
            val types = repository.getTypes()
            // An empty network result is neither shown nor cached, so the cached types stay.
            if (types.isNotEmpty()) { _uiState.update { it.copy(types = types) }; TaxonomyCache.saveTypes(types) }
        }
        viewModelScope.launch {
            val provinces = repository.getProvinces()
            if (provinces.isNotEmpty()) { _uiState.update { it.copy(provinces = provinces) }; TaxonomyCache.saveProvinces(provinces) }
        }
        viewModelScope.launch {
            val cities = repository.getCities()
            if (cities.isNotEmpty()) { _uiState.update { it.copy(cities = cities) }; TaxonomyCache.saveCities(cities) }
        }
    }

    fun refresh() {
        refreshJob?.cancel()
        loadMoreJob?.cancel()
        refreshJob = viewModelScope.launch {
            // isLoadingMore is reset here because a page load cancelled above never reaches its
            // own reset.
            _uiState.update { it.copy(isRefreshing = true, isLoadingMore = false, error = null) }
            fetchPage(page = 1, append = false)
            // If a newer refresh cancels this job, this line does not run, and the newer job
            // clears the flag.
            _uiState.update { it.copy(isRefreshing = false) }
        }
    }

    fun loadNextPage() {
        val state = _uiState.value
        // isLoading is set only for page 1, so paging waits until the first page has finished.
        if (state.isLoading || state.isLoadingMore || !state.hasMore) return
        // While a typed search waits to run, the pages shown are the old query's.
        if (searchJob?.isActive == true) return
        loadMoreJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMore = true) }
            // The next page comes from the snapshot taken on entry: with page 2 shown, page 3 is
            // requested.
            fetchPage(page = state.page + 1, append = true)
            _uiState.update { it.copy(isLoadingMore = false) }
        }
    }

    /**
     * Changes only the query in the filters; nothing is fetched until submitSearch or the debounce
     * fires.
     */
    fun updateSearch(query: String) = _uiState.update {
        it.copy(filters = it.filters.copy(search = query))
    }

    fun submitSearch() = refresh()

    private var searchJob: Job? = null

    /** Search as the user types: the list reloads once typing pauses for 400 ms. */
    fun onSearchChange(query: String) {
        updateSearch(query)
        searchJob?.cancel()
        // Typing "a", "ab", "abc" less than 400 ms apart cancels the first two jobs, so only one
        // refresh runs, with "abc".
        searchJob = viewModelScope.launch { delay(400); submitSearch() }
    }

    /**
     * Clearing goes through the same 400 ms debounce instead of refreshing at once.
     */
    fun clearSearch() = onSearchChange("")

    /**
     * Turns the featured filter off and keeps the current locationId.
     */
    fun applyFilters(cityId: Int?, provinceId: Int?, typeId: Int?) {
        _uiState.update {
            it.copy(
                filters = it.filters.copy(
                    provinceId = provinceId,
                    cityId = cityId,
                    typeId = typeId,
                    featuredOnly = false,
                ),
            )
        }
        refresh()
    }

    fun setFeaturedOnly(enabled: Boolean) {
        _uiState.update {
            it.copy(
                filters = it.filters.copy(
                    featuredOnly = enabled,
                    // Clear the type filter when switching to featured.
                    typeId = if (enabled) null else it.filters.typeId,
                ),
            )
        }
        // Turning featured off does not bring back a type cleared earlier.
        refresh()
    }

    fun applyLocationFilters(provinceId: Int?, cityId: Int?, locationId: Int?) {
        _uiState.update {
            it.copy(
                filters = it.filters.copy(
                    provinceId = provinceId,
                    cityId = cityId,
                    locationId = locationId,
                ),
            )
        }
        refresh()
        // The save runs in its own coroutine, so the refresh above does not wait for it;
        // locationId is not saved.
        viewModelScope.launch {
            HomeRegionPreference.save(provinceId, cityId)
        }
    }

    fun loadLocations(cityId: Int?) {
        viewModelScope.launch {
            // A null city empties the list without touching filters.locationId.
            val locations = if (cityId != null) repository.getLocations(cityId) else emptyList()
            _uiState.update { it.copy(locations = locations) }
        }
    }

    fun clearFilters() {
        _uiState.update {
            it.copy(
                filters = PropertyFilters(search = it.filters.search),
                locations = emptyList(),
            )
        }
        refresh()
        viewModelScope.launch { HomeRegionPreference.clear() }
    }

    private suspend fun fetchPage(page: Int, append: Boolean) {
        // Only a first-page fetch shows the loading state and clears the error; an appended page
        // keeps the rows on screen.
        if (!append) _uiState.update { it.copy(isLoading = true, error = null) }
        val f = _uiState.value.filters
        val result = repository.getProperties(page, f.search, f.cityId, f.provinceId, f.typeId, f.locationId, f.featuredOnly)
        // The repository turns a cancellation into an error or the cached page; a fetch that a
        // newer refresh cancelled stops here instead of writing it.
        currentCoroutineContext().ensureActive()
        when (result) {
            is ApiResult.Success -> {
                val incoming = result.data
                _uiState.update { state ->
                    // An appended page adds only ids not already listed: rows are keyed by id, and
                    // a listing published since page 1 shifts the pages by one.
                    val combined = if (append) (state.items + incoming.items).distinctBy { it.id } else incoming.items
                    // The whole combined list is sorted again, so appended posts are placed among
                    // earlier ones by distance.
                    val sorted = sortByDistanceIfNeeded(combined, state.userLat, state.userLng)
                    state.copy(
                        isLoading = false,
                        error = null,
                        items = sorted,
                        page = incoming.currentPage,
                        hasMore = incoming.hasMore,
                        isFromCache = incoming.isFromCache,
                    )
                }
            }
            is ApiResult.Error -> _uiState.update {
                // items, page and hasMore stay as they were, so the next loadNextPage asks for the
                // same page again.
                it.copy(isLoading = false, error = result.message)
            }
        }
    }

}
