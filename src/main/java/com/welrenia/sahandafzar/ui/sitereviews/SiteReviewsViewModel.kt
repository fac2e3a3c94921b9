/*
 * Loads site reviews from the repository into one state flow and submits new reviews, reporting
 * each submit outcome as a toast. Every change goes through update on a single MutableStateFlow,
 * exposed read-only as uiState. Loading starts on construction, and a successful submit reloads
 * the list. The screen must call consumeToast after showing a message, or the toast stays set in
 * the state.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.SiteReviewRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SiteReviewsViewModel(
    private val repository: SiteReviewRepository = SiteReviewRepository(),
) : ViewModel() {
    private val _uiState = MutableStateFlow(SiteReviewsUiState())
    val uiState: StateFlow<SiteReviewsUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Clears the previous error but keeps the old reviews visible until the new result
            // replaces them.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getReviews()) {
                is ApiResult.Success -> _uiState.update { it.copy(isLoading = false, reviews = result.data) }
                is ApiResult.Error -> _uiState.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }

    fun submitReview(token: String, rating: Int, message: String, onResult: (String) -> Unit = {}) {
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true) }
            when (val result = repository.submitReview(token, rating, message)) {
                is ApiResult.Success -> {
                    _uiState.update { it.copy(isSubmitting = false, toast = result.data) }
                    onResult(result.data)
                    // Launches a separate coroutine that refetches the list so the new review
                    // appears; isLoading turns true again meanwhile.
                    load()
                }
                is ApiResult.Error -> {
                    _uiState.update { it.copy(isSubmitting = false, toast = result.message) }
                    // The error text goes both to the toast and to the caller's callback, just
                    // like the success text.
                    onResult(result.message)
                }
            }
        }
    }

    fun consumeToast() {
        _uiState.update { it.copy(toast = null) }
    }
}
