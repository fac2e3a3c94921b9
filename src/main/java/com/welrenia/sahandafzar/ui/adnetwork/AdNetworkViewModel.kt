/*
 * Holds the ad network screen's state in one StateFlow and changes it only through copy-based
 * updates, while each public method launches a repository call in viewModelScope. load shows
 * cached data first, then replaces it with the server overview and writes a successful result back
 * to AdNetworkCache. The campaign and zone actions each set an in-progress marker, call the
 * repository, then clear the marker and either patch the matching item inside data or set toast to
 * the error message. The UI clears toast and preview state through clearToast and dismissPreview.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.cache.AdNetworkCache
import com.welrenia.sahandafzar.data.repository.AdNetworkRepository
import com.welrenia.sahandafzar.data.repository.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The repository defaults to a new AdNetworkRepository, so a caller may pass another instance in
 * its place.
 */
class AdNetworkViewModel(
    private val repository: AdNetworkRepository = AdNetworkRepository()
) : ViewModel() {

    /**
     * Only this class writes the state; the screen reads it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow(AdNetworkUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * بارگذاری: اگر داده‌ی کش داشته باشیم فوراً نمایش می‌دهیم، سپس از سرور
     * تازه‌سازی می‌کنیم. نتیجه‌ی موفق تازه در کش ذخیره می‌شود.
     */
    fun load(token: String) {
        viewModelScope.launch {
            // 1) نمایش فوری داده‌ی کش در صورت وجود
            val cached = AdNetworkCache.get()
            // If the cache returns null, the data already on screen is kept. Any earlier error is
            // cleared before the refresh.
            _uiState.update {
                it.copy(
                    isLoading = true,
                    data = cached ?: it.data,
                    error = null
                )
            }

            // 2) تازه‌سازی از سرور
            when (val result = repository.getOverview(token)) {
                is ApiResult.Success -> {
                    _uiState.update { it.copy(isLoading = false, data = result.data) }
                    // The cache is saved only after a successful fetch, so a failed refresh never
                    // overwrites it.
                    AdNetworkCache.save(result.data)
                }
                is ApiResult.Error -> _uiState.update {
                    // On error, data keeps the cached or earlier value, so the screen can show the
                    // message next to stale content.
                    it.copy(isLoading = false, error = result.message)
                }
            }
        }
    }

    fun saveCampaign(token: String, propertyId: Int, enabled: Boolean, cpc: Double, budget: Double) {
        viewModelScope.launch {
            // There is one savingPropertyId, so a second save started for another property
            // replaces the marker of the first. Whichever finishes first clears it.
            _uiState.update { it.copy(savingPropertyId = propertyId) }
            when (val result = repository.saveCampaign(token, propertyId, enabled, cpc, budget)) {
                is ApiResult.Success -> _uiState.update { state ->
                    val data = state.data
                    // If no overview is loaded, data is null and the saved campaign is dropped
                    // from state, although the success toast is still shown. Only entries whose
                    // propertyId matches get the returned campaign.
                    val updated = data?.copy(
                        campaigns = data.campaigns?.map {
                            if (it.propertyId == propertyId) it.copy(campaign = result.data) else it
                        }
                    )
                    state.copy(savingPropertyId = null, data = updated, toast = "تنظیمات کمپین ذخیره شد.")
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(savingPropertyId = null, toast = result.message)
                }
            }
        }
    }

    fun generateAiAd(token: String, propertyId: Int) {
        viewModelScope.launch {
            // generatingPropertyId follows the same single-marker rule as savingPropertyId.
            _uiState.update { it.copy(generatingPropertyId = propertyId) }
            when (val result = repository.generateAiAd(token, propertyId)) {
                is ApiResult.Success -> _uiState.update { state ->
                    val data = state.data
                    val updated = data?.copy(
                        campaigns = data.campaigns?.map {
                            if (it.propertyId == propertyId) it.copy(campaign = result.data) else it
                        }
                    )
                    state.copy(generatingPropertyId = null, data = updated, toast = "آگهی با هوش مصنوعی ساخته شد.")
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(generatingPropertyId = null, toast = result.message)
                }
            }
        }
    }

    fun createZone(token: String, title: String, domain: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isCreatingZone = true) }
            when (val result = repository.createZone(token, title, domain)) {
                is ApiResult.Success -> _uiState.update { state ->
                    val data = state.data
                    // A null zone list counts as empty. For example, null plus a new zone gives a
                    // list of one zone.
                    val updated = data?.copy(zones = (data.zones ?: emptyList()) + result.data)
                    state.copy(isCreatingZone = false, data = updated, toast = "زون تبلیغاتی ساخته شد.")
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isCreatingZone = false, toast = result.message)
                }
            }
        }
    }

    fun toggleZone(token: String, zoneId: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(togglingZoneId = zoneId) }
            when (val result = repository.toggleZone(token, zoneId)) {
                is ApiResult.Success -> _uiState.update { state ->
                    val data = state.data
                    val updated = data?.copy(
                        zones = data.zones?.map {
                            // result.data replaces only the status of the matching zone. A
                            // successful toggle sets no toast.
                            if (it.id == zoneId) it.copy(status = result.data) else it
                        }
                    )
                    state.copy(togglingZoneId = null, data = updated)
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(togglingZoneId = null, toast = result.message)
                }
            }
        }
    }

    fun previewZone(token: String, zoneId: Int) {
        viewModelScope.launch {
            // The old preview is cleared first, so a preview from another zone never shows while
            // this one loads.
            _uiState.update { it.copy(previewLoadingZoneId = zoneId, preview = null, previewZoneId = null) }
            when (val result = repository.previewZone(token, zoneId)) {
                is ApiResult.Success -> _uiState.update {
                    // previewZoneId is set only here, together with the preview, so the two always
                    // describe the same zone.
                    it.copy(previewLoadingZoneId = null, preview = result.data, previewZoneId = zoneId)
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(previewLoadingZoneId = null, toast = result.message)
                }
            }
        }
    }

    fun dismissPreview() {
        _uiState.update { it.copy(preview = null, previewZoneId = null) }
    }

    fun clearToast() {
        // Setting toast to null keeps the same message from showing again when the state is
        // collected anew.
        _uiState.update { it.copy(toast = null) }
    }
}
