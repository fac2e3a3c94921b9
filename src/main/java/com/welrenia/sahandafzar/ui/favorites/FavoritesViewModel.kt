/*
 * Keeps the favorites screen state for the signed-in user in one FavoritesUiState, which every
 * path changes through update. The session flow is collected eagerly. A non-null session triggers
 * a refresh of favorite IDs, and a null session resets the state. Reconnect events retry the ID
 * fetch only while an error is recorded. The public actions read the current token, call the
 * repository in viewModelScope, and fold each result back into the shared state.
 */
package com.welrenia.sahandafzar.ui.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.connectivity.RefreshBus
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.FavoritesRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.session.UserSession
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class FavoritesViewModel(
    private val sessionManager: SessionManager,
    private val repository: FavoritesRepository = FavoritesRepository()
) : ViewModel() {

    /**
     * Because sharing starts eagerly with a null initial value, session.value can be null before
     * the first emission, and the actions then return without doing anything.
     */
    val session: StateFlow<UserSession?> = sessionManager.session
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _uiState = MutableStateFlow(FavoritesUiState())
    val uiState: StateFlow<FavoritesUiState> = _uiState.asStateFlow()

    init {
        // Keep favorite IDs in sync whenever session changes
        viewModelScope.launch {
            session.collect { currentSession ->
                if (currentSession != null) {
                    refreshIds(currentSession.token)
                } else {
                    // A fresh default state drops the IDs, properties and error left over from the
                    // previous session.
                    _uiState.update { FavoritesUiState() }
                }
            }
        }

        // On reconnect: re-sync favorite IDs if there was an error
        viewModelScope.launch {
            RefreshBus.reconnected.collect {
                val token = session.value?.token ?: return@collect
                // A successful refreshIds sets error to null, so later reconnects stop refetching
                // until another failure happens.
                if (_uiState.value.error != null) refreshIds(token)
            }
        }
    }

    private fun refreshIds(token: String) {
        viewModelScope.launch {
            // On success only favoriteIds is replaced and favoriteProperties is left as is. On
            // error the old IDs are kept and only the message is stored.
            when (val result = repository.getFavoriteIds(token)) {
                is ApiResult.Success -> _uiState.update { it.copy(favoriteIds = result.data.toSet(), error = null) }
                is ApiResult.Error   -> _uiState.update { it.copy(error = result.message) }
            }
        }
    }

    /** Loads full property details of the favorites. */
    fun loadFavoriteProperties() {
        val token = session.value?.token ?: return
        viewModelScope.launch {
            // The error is cleared before loading, so a message from an earlier call does not show
            // during this request.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getFavoriteProperties(token)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        favoriteIds = result.data.map { p -> p.id }.toSet(),
                        favoriteProperties = result.data,
                    )
                }
                is ApiResult.Error -> _uiState.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }

    /** Adds or removes a property from the favorites. */
    fun toggleFavorite(propertyId: Int) {
        val token = session.value?.token ?: return
        // Whether to add or remove is decided from the ID set at call time, before the request
        // runs.
        val isCurrentlyFav = propertyId in _uiState.value.favoriteIds
        viewModelScope.launch {
            val result = if (!isCurrentlyFav)
                repository.addFavorite(token, propertyId)
            else
                repository.removeFavorite(token, propertyId)

            if (result is ApiResult.Success) {
                _uiState.update { state ->
                    val newIds = result.data.toSet()
                    // Also remove from loaded properties list if present
                    val newProperties = state.favoriteProperties.filter { it.id in newIds }
                    // The repository returns the full ID list. For example, with IDs {1, 2} and
                    // properties for 1 and 2, removing 2 returns [1], and the properties list
                    // keeps only property 1. A newly added ID gets no property entry until the
                    // next load.
                    state.copy(favoriteIds = newIds, favoriteProperties = newProperties)
                }
            } else if (result is ApiResult.Error) {
                _uiState.update { it.copy(error = result.message) }
            }
        }
    }

    fun logout() {
        // If the session flow then emits null, the init collector resets the UI state.
        viewModelScope.launch { sessionManager.clear() }
    }
}
