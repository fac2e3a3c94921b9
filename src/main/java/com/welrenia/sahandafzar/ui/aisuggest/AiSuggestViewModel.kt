/*
 * Drives the suggestion screen through one state flow. Init loads provinces and cities, the form
 * methods edit the form, and search turns the form into a request and writes loading, then the
 * result or the error, back into the state. Slugs come from the loaded lists, so a search made
 * before that load finishes sends an empty province and city. Reset clears the form and the
 * results but keeps the lists.
 */
package com.welrenia.sahandafzar.ui.aisuggest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.model.AiSuggestRequest
import com.welrenia.sahandafzar.data.repository.AiSuggestRepository
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.PropertyRepository
import com.welrenia.sahandafzar.ui.common.toEnglishDigits
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AiSuggestViewModel(
    private val propertyRepository: PropertyRepository = PropertyRepository(),
    private val aiSuggestRepository: AiSuggestRepository = AiSuggestRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(AiSuggestUiState())
    val uiState: StateFlow<AiSuggestUiState> = _uiState.asStateFlow()

    init {
        // Provinces are fetched before cities, one after the other, and both lists land in the
        // state in a single update.
        viewModelScope.launch {
            val provinces = propertyRepository.getProvinces()
            val cities = propertyRepository.getCities()
            _uiState.update { it.copy(provinces = provinces, cities = cities) }
        }
    }

    fun updateForm(transform: (AiSuggestFormState) -> AiSuggestFormState) {
        // Any form edit clears a shown error, so the message goes away once the user changes the
        // input.
        _uiState.update { it.copy(form = transform(it.form), error = null) }
    }

    fun selectProvince(provinceId: Int?) {
        _uiState.update {
            // City is cleared because a city id from the old province would not appear in
            // citiesForSelectedProvince.
            it.copy(form = it.form.copy(provinceId = provinceId, cityId = null))
        }
    }

    fun toggleAmenity(amenity: AiAmenity) {
        _uiState.update {
            val current = it.form.amenities
            // Adds the amenity when absent and removes it when present.
            val next = if (amenity in current) current - amenity else current + amenity
            it.copy(form = it.form.copy(amenities = next))
        }
    }

    fun search() {
        // The form is read once here, so edits made while the request runs do not change what is
        // sent.
        val form = _uiState.value.form
        val citySlug = form.cityId?.let { cid ->
            _uiState.value.cities.find { it.id == cid }?.slug
        }
        val provinceSlug = form.provinceId?.let { pid ->
            _uiState.value.provinces.find { it.id == pid }?.slug
        }
        // Non-ASCII digits are turned into ASCII first. Blank or unparsable input gives 0.0, which
        // leaves both area bounds at 0.0.
        val area = toEnglishDigits(form.areaTarget).toDoubleOrNull() ?: 0.0
        // Search window around the target area, in either direction
        val areaRange = 15
        // Example: a target of 100 gives 85 to 115, and a target of 10 gives 0 to 25 because the
        // lower bound is clamped at zero.
        val areaMin = if (area > 0) (area - areaRange).coerceAtLeast(0.0) else 0.0
        val areaMax = if (area > 0) area + areaRange else 0.0

        // A missing deal type or kind, or an id with no matching slug, becomes an empty string,
        // and free text is cut to 300 characters.
        val request = AiSuggestRequest(
            dealType = form.dealType?.apiValue.orEmpty(),
            propertyKind = form.kind?.apiValue.orEmpty(),
            province = provinceSlug.orEmpty(),
            city = citySlug.orEmpty(),
            budgetMin = toEnglishDigits(form.budgetMin).toDoubleOrNull() ?: 0.0,
            budgetMax = toEnglishDigits(form.budgetMax).toDoubleOrNull() ?: 0.0,
            areaMin = areaMin,
            areaMax = areaMax,
            rooms = form.rooms.apiValue,
            amenities = form.amenities.map { a -> a.apiValue },
            freeText = form.freeText.take(300),
        )

        viewModelScope.launch {
            // hasSearchedOnce is set before the result arrives and stays true until reset.
            _uiState.update { it.copy(isLoading = true, hasSearchedOnce = true, error = null) }
            when (val result = aiSuggestRepository.getSuggestions(request)) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            summary = result.data.summary,
                            items = result.data.items ?: emptyList(),
                        )
                    }
                }
                is ApiResult.Error -> {
                    // On failure, the old summary and items are dropped so earlier results do not
                    // sit under the error message.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = result.message,
                            summary = null,
                            items = emptyList(),
                        )
                    }
                }
            }
        }
    }

    fun reset() {
        // Province and city lists are kept, so the form can be filled again without reloading
        // them.
        _uiState.update {
            it.copy(
                form = AiSuggestFormState(),
                hasSearchedOnce = false,
                error = null,
                summary = null,
                items = emptyList(),
            )
        }
    }
}
