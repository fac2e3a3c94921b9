/*
 * Holds the state of the saved-searches screen in one StateFlow and changes it only through
 * copy-based updates. Construction starts two coroutines at once: one loads the user's saved
 * searches, the other loads provinces and cities for the create form. Screen actions call the
 * repository with the stored token. Create, delete and run-now results replace the shown list with
 * the list the server returns, while toggle and frequency changes reload it through load().
 * Messages go into a toast field that the UI clears by calling consumeToast.
 */
package com.welrenia.sahandafzar.ui.savedsearch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.model.AiSuggestRequest
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.PropertyRepository
import com.welrenia.sahandafzar.data.repository.SavedSearchRepository
import com.welrenia.sahandafzar.ui.common.toEnglishDigits
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SavedSearchViewModel(
    private val token: String,
    private val repository: SavedSearchRepository = SavedSearchRepository(),
    private val propertyRepository: PropertyRepository = PropertyRepository(),
) : ViewModel() {

    /**
     * Every change goes through update, which applies the copy atomically, so the two startup
     * coroutines can each set their own fields without overwriting the other's.
     */
    private val _uiState = MutableStateFlow(SavedSearchUiState())
    val uiState: StateFlow<SavedSearchUiState> = _uiState.asStateFlow()

    init {
        load()
        loadLocations()
    }

    private fun loadLocations() {
        viewModelScope.launch {
            val provinces = propertyRepository.getProvinces()
            val cities = propertyRepository.getCities()
            _uiState.update { it.copy(provinces = provinces, cities = cities) }
        }
    }

    /**
     * With no province chosen, every city is returned. With provinceId 3, only cities whose
     * provinceId is 3 are kept.
     */
    fun citiesForSelectedProvince(): List<TaxonomyTerm> {
        val provinceId = _uiState.value.createForm.provinceId ?: return _uiState.value.cities
        return _uiState.value.cities.filter { it.provinceId == provinceId }
    }

    /**
     * Loading is set and the old error is cleared before the request, so a retry hides the
     * previous error while it runs. The list is replaced only on success.
     */
    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, error = null) }
            when (val result = repository.getSearches(token)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(loading = false, searches = result.data)
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(loading = false, error = result.message)
                }
            }
        }
    }

    /**
     * Each opening starts from an empty form, so values left in a closed sheet do not come back.
     */
    fun openCreateSheet() {
        _uiState.update { it.copy(showCreate = true, createForm = NewSavedSearchForm()) }
    }

    fun closeCreateSheet() {
        _uiState.update { it.copy(showCreate = false) }
    }

    /**
     * The transform runs on the current form inside update, so quick successive edits each build
     * on the latest form.
     */
    fun updateCreateForm(transform: NewSavedSearchForm.() -> NewSavedSearchForm) {
        _uiState.update { it.copy(createForm = it.createForm.transform()) }
    }

    fun submitCreate() {
        // State is read once, before the coroutine starts. An id that is null or not in the loaded
        // lists gives an empty slug, which includes the case where locations haven't loaded yet.
        val form = _uiState.value.createForm
        val provinceSlug = _uiState.value.provinces.find { it.id == form.provinceId }?.slug.orEmpty()
        val citySlug = _uiState.value.cities.find { it.id == form.cityId }?.slug.orEmpty()
        // Only deal type, kind, location and maximum budget are taken from the form; the rest stay empty.
        val criteria = AiSuggestRequest(
            form.dealType?.apiValue.orEmpty(),
            form.kind?.apiValue.orEmpty(),
            provinceSlug,
            citySlug,
            0.0,
            toEnglishDigits(form.budgetMax).toDoubleOrNull() ?: 0.0,
            0.0,
            0.0,
            0,
            emptyList(),
            "",
        )
        viewModelScope.launch {
            _uiState.update { it.copy(saving = true) }
            when (val result = repository.create(token, criteria, form.frequency)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(
                        saving = false,
                        showCreate = false,
                        searches = result.data,
                        toast = "جست\u200cوجو ذخیره شد.",
                    )
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(saving = false, toast = result.message)
                }
            }
        }
    }

    fun delete(id: Int) {
        viewModelScope.launch {
            when (val result = repository.delete(token, id)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(searches = result.data, toast = "حذف شد.")
                }
                is ApiResult.Error -> _uiState.update { it.copy(toast = result.message) }
            }
        }
    }

    fun toggle(id: Int) {
        viewModelScope.launch {
            // On success the whole list is fetched again. An error changes nothing and shows no
            // toast.
            when (val result = repository.toggle(token, id)) {
                is ApiResult.Success -> load()
                is ApiResult.Error -> Unit
            }
        }
    }

    fun setFrequency(id: Int, frequency: String) {
        viewModelScope.launch {
            when (val result = repository.setFrequency(token, id, frequency)) {
                is ApiResult.Success -> load()
                is ApiResult.Error -> Unit
            }
        }
    }

    fun runNow(id: Int) {
        viewModelScope.launch {
            when (val result = repository.runNow(token, id)) {
                is ApiResult.Success -> _uiState.update {
                    // The pair's first value is the message to show and its second value is the
                    // updated list.
                    it.copy(searches = result.data.second, toast = result.data.first)
                }
                is ApiResult.Error -> _uiState.update { it.copy(toast = result.message) }
            }
        }
    }

    /**
     * The UI calls this after showing a toast, so the same message is not shown again on the next
     * collection.
     */
    fun consumeToast() {
        _uiState.update { it.copy(toast = null) }
    }
}
