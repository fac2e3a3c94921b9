/*
 * Loads the about content at construction and sends contact form submissions, both through the
 * repository on viewModelScope. Every result is merged into one private MutableStateFlow, exposed
 * read-only as uiState, using update and copy so that fields the step does not touch keep their
 * values. A submission's message, whether success or error, goes into toast and stays there until
 * consumeToast clears it.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.repository.AboutUsRepository
import com.welrenia.sahandafzar.data.repository.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AboutUsViewModel(private val repository: AboutUsRepository = AboutUsRepository()) : ViewModel() {

    private val _uiState = MutableStateFlow(AboutUsUiState())
    val uiState: StateFlow<AboutUsUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Clears any earlier error but keeps earlier about data, so a failed reload leaves the
            // old content next to the new error.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getAboutUs()) {
                is ApiResult.Success -> _uiState.update { it.copy(isLoading = false, about = result.data) }
                is ApiResult.Error -> _uiState.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }

    /**
     * Submits the contact form. The result message is surfaced as a toast;
     * on success [onDone] is invoked.
     */
    fun submitContact(
        token: String?,
        name: String,
        mobile: String,
        email: String,
        subject: String,
        message: String,
        onDone: () -> Unit = {},
    ) {
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmittingContact = true) }
            when (val result = repository.submitContact(token, name, mobile, email, subject, message)) {
                is ApiResult.Success -> {
                    _uiState.update { it.copy(isSubmittingContact = false, toast = result.data) }
                    // Runs only on success, and only after isSubmittingContact has been reset, so
                    // the caller sees settled state.
                    onDone()
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isSubmittingContact = false, toast = result.message)
                }
            }
        }
    }

    /**
     * Call this after showing the toast; otherwise the same message stays in state and later
     * collectors see it again.
     */
    fun consumeToast() {
        _uiState.update { it.copy(toast = null) }
    }
}
