/*
 * Handles profile edits. Each action sets its own busy flag in one shared state flow, calls the
 * repository, and on success writes the returned value into the session manager. Saving the
 * display name, uploading an avatar and removing an avatar each run in a separate coroutine. Each
 * clears only its own busy flag, and nothing stops them from overlapping. A failure leaves its
 * message in errorMessage until an action starts or clearError runs.
 */
package com.welrenia.sahandafzar.ui.profile

import android.content.Context
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.compressImageForAvatar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class EditProfileViewModel(
    private val sessionManager: SessionManager,
    private val repository: AuthRepository = AuthRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(EditProfileUiState())
    val uiState: StateFlow<EditProfileUiState> = _uiState.asStateFlow()

    /**
     * The name is trimmed first, so "  x  " is sent as "x". A blank or whitespace-only name only
     * sets an error and never reaches the repository.
     */
    fun save(token: String, displayName: String) {
        val trimmed = displayName.trim()
        if (trimmed.isEmpty()) {
            _uiState.update { it.copy(errorMessage = "نام نمی\u200Cتواند خالی باشد.") }
            return
        }
        viewModelScope.launch {
            // Resetting saved means it turns true again only after this request succeeds.
            _uiState.update { it.copy(isSaving = true, errorMessage = null, saved = false) }
            when (val result = repository.updateProfile(token, trimmed)) {
                is ApiResult.Success -> {
                    // The session stores the name that the repository returned, not the local
                    // input.
                    sessionManager.updateDisplayName(result.data)
                    _uiState.update { it.copy(isSaving = false, saved = true) }
                }
                is ApiResult.Error ->
                    _uiState.update { it.copy(isSaving = false, errorMessage = result.message) }
            }
        }
    }

    fun uploadAvatar(context: Context, token: String, uri: Uri) {
        viewModelScope.launch {
            _uiState.update { it.copy(isUploadingAvatar = true, errorMessage = null) }
            // Decoding and compressing the image run on the IO dispatcher, off the main thread. A
            // null result means the image could not be read, and the upload is skipped.
            val compressed = withContext(Dispatchers.IO) {
                compressImageForAvatar(context, uri)
            }
            if (compressed == null) {
                _uiState.update {
                    it.copy(isUploadingAvatar = false, errorMessage = "خواندن تصویر انتخاب\u200Cشده ممکن نشد.")
                }
                return@launch
            }
            val (bytes, fileName) = compressed
            // The MIME type is fixed rather than taken from the picked file.
            val mimeType = "image/jpeg"
            when (val result = repository.updateAvatar(token, bytes, mimeType, fileName)) {
                is ApiResult.Success -> {
                    // Success stores the URL the server returned. Unlike save, no completion flag
                    // is set.
                    sessionManager.updateAvatarUrl(result.data)
                    _uiState.update { it.copy(isUploadingAvatar = false) }
                }
                is ApiResult.Error ->
                    _uiState.update { it.copy(isUploadingAvatar = false, errorMessage = result.message) }
            }
        }
    }

    fun removeAvatar(token: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isRemovingAvatar = true, errorMessage = null) }
            when (val result = repository.deleteAvatar(token)) {
                is ApiResult.Success -> {
                    // The stored avatar URL is cleared only after the repository reports that the
                    // deletion succeeded.
                    sessionManager.updateAvatarUrl(null)
                    _uiState.update { it.copy(isRemovingAvatar = false) }
                }
                is ApiResult.Error ->
                    _uiState.update { it.copy(isRemovingAvatar = false, errorMessage = result.message) }
            }
        }
    }

    /**
     * Clears only the message and leaves the busy and saved flags as they are.
     */
    fun clearError() = _uiState.update { it.copy(errorMessage = null) }
}
