/*
 * Loads one agent's profile and then that agent's listings, and runs the phone reveal and review
 * submission, each in its own viewModelScope coroutine. Every step rewrites the single
 * AgentProfileUiState in _uiState with update, which is exposed read-only as uiState. An ApiResult
 * Success fills a field, while an Error becomes error for load and toast for the two actions.
 */
package com.welrenia.sahandafzar.ui.agent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.repository.AgentProfileRepository
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.PropertyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AgentProfileViewModel(
    private val agentId: Int,
    private val repository: AgentProfileRepository = AgentProfileRepository(),
    private val propertyRepository: PropertyRepository = PropertyRepository(),
) : ViewModel() {

    /**
     * Starts with isLoading true, so the screen shows loading before init's first load call
     * changes anything.
     */
    private val _uiState = MutableStateFlow(AgentProfileUiState())
    val uiState: StateFlow<AgentProfileUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Clearing error here lets load be called again after a failure without the previous
            // message remaining in state.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getProfile(agentId)) {
                is ApiResult.Success -> {
                    _uiState.update { it.copy(isLoading = false, profile = result.data) }
                    // Listings are fetched only after the profile succeeds, in a separate
                    // coroutine, so isLoading is already false and listings may still be empty
                    // while the profile shows.
                    loadListings()
                }
                is ApiResult.Error -> {
                    _uiState.update { it.copy(isLoading = false, error = result.message) }
                }
            }
        }
    }

    private fun loadListings() {
        viewModelScope.launch {
            val listings = propertyRepository.getPropertiesByAuthor(agentId)
            _uiState.update { it.copy(listings = listings) }
        }
    }

    fun revealPhone() {
        viewModelScope.launch {
            _uiState.update { it.copy(isRevealingPhone = true) }
            when (val result = repository.revealPhone(agentId)) {
                is ApiResult.Success -> _uiState.update { it.copy(isRevealingPhone = false, revealedPhone = result.data) }
                is ApiResult.Error -> _uiState.update { it.copy(isRevealingPhone = false, toast = result.message) }
            }
        }
    }

    fun submitReview(token: String, rating: Int, message: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmittingReview = true) }
            when (val result = repository.submitReview(token, agentId, rating, message)) {
                is ApiResult.Success -> _uiState.update { it.copy(isSubmittingReview = false, toast = result.data) }
                is ApiResult.Error -> _uiState.update { it.copy(isSubmittingReview = false, toast = result.message) }
            }
        }
    }

    /**
     * Resetting to null matters because StateFlow skips equal values: if the same message stayed
     * set, a second identical toast would emit no new state.
     */
    fun consumeToast() = _uiState.update { it.copy(toast = null) }
}
