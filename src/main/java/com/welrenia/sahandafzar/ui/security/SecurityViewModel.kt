/*
 * Backs a security screen that lists the account's device sessions, revokes one or all of them,
 * and tracks a pending account-deletion request. Each action launches a coroutine in
 * viewModelScope, marks a busy flag in the single SecurityUiState flow, awaits an AuthRepository
 * call, then folds a Success or Error result back into that state. Revoking the current device or
 * logging out everywhere also clears SessionManager and raises isLoggedOutCurrentDevice. Callers
 * pass the token on every call, and no call depends on another having run first.
 */
package com.welrenia.sahandafzar.ui.security

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.welrenia.sahandafzar.data.model.DeviceSession
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.session.SessionManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SecurityViewModel(
    private val sessionManager: SessionManager,
    private val repository: AuthRepository = AuthRepository()
) : ViewModel() {

    /**
     * Only this class writes the state; every change goes through update with copy, so each change
     * keeps the fields it does not name and coroutines running at the same time do not drop each
     * other's fields.
     */
    private val _uiState = MutableStateFlow(SecurityUiState())
    val uiState: StateFlow<SecurityUiState> = _uiState.asStateFlow()

    fun loadDevices(token: String) {
        viewModelScope.launch {
            // Clearing error here stops a message from an earlier failed call from showing beside
            // the new load.
            _uiState.update { it.copy(isLoading = true, error = null) }
            val result = repository.listSessions(token)
            if (result is ApiResult.Success) {
                _uiState.update {
                    it.copy(isLoading = false, devices = result.data)
                }
            } else if (result is ApiResult.Error) {
                _uiState.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }

    fun revokeDevice(token: String, session: DeviceSession) {
        viewModelScope.launch {
            // Only one id can be held here, so a second revoke started before the first finishes
            // replaces it, and whichever finishes first resets it to null.
            _uiState.update { it.copy(error = null, revokingDeviceId = session.id) }
            val result = repository.revokeSession(token, session.id)
            if (result is ApiResult.Success) {
                // isCurrent is nullable, so only an explicit true counts as this device; null or
                // false takes the list-removal branch.
                if (session.isCurrent == true) {
                    // The stored session is cleared before the logged-out flag is raised, so a
                    // screen that reacts to the flag already finds no session.
                    sessionManager.clear()
                    _uiState.update {
                        it.copy(
                            revokingDeviceId = null,
                            isLoggedOutCurrentDevice = true
                        )
                    }
                } else {
                    // The list is trimmed locally instead of reloaded: with devices a, b, c,
                    // revoking b leaves a, c, and any entry sharing b's id is removed too.
                    _uiState.update { state ->
                        state.copy(
                            revokingDeviceId = null,
                            devices = state.devices.filterNot { it.id == session.id }
                        )
                    }
                }
            } else if (result is ApiResult.Error) {
                _uiState.update { it.copy(revokingDeviceId = null, error = result.message) }
            }
        }
    }

    fun logoutAllDevices(token: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoggingOutAllDevices = true, error = null) }
            val result = repository.logoutAllDevices(token)
            if (result is ApiResult.Success) {
                // Logging out everywhere includes this device, so the local session is always
                // cleared on success.
                sessionManager.clear()
                _uiState.update {
                    it.copy(isLoggingOutAllDevices = false, isLoggedOutCurrentDevice = true)
                }
            } else if (result is ApiResult.Error) {
                _uiState.update { it.copy(isLoggingOutAllDevices = false, error = result.message) }
            }
        }
    }

    fun checkDeletionStatus(token: String) {
        viewModelScope.launch {
            // error is not reset here, and the failure branch below leaves it unchanged, so a
            // failed status check shows no message and keeps the earlier deletion fields.
            _uiState.update { it.copy(isCheckingDeletion = true) }
            val result = repository.getAccountStatus(token)
            if (result is ApiResult.Success) {
                _uiState.update {
                    it.copy(
                        isCheckingDeletion = false,
                        deletionPending = result.data.deletionPending == true,
                        deletionRequestedAt = result.data.requestedAt
                    )
                }
            } else if (result is ApiResult.Error) {
                _uiState.update { it.copy(isCheckingDeletion = false) }
            }
        }
    }

    fun requestAccountDeletion(token: String, reason: String?) {
        viewModelScope.launch {
            _uiState.update { it.copy(isRequestingDeletion = true, error = null) }
            val result = repository.requestAccountDeletion(token, reason)
            if (result is ApiResult.Success) {
                _uiState.update {
                    it.copy(
                        isRequestingDeletion = false,
                        deletionPending = true,
                        deletionRequestedAt = result.data ?: (System.currentTimeMillis() / 1000)
                    )
                }
            } else if (result is ApiResult.Error) {
                _uiState.update { it.copy(isRequestingDeletion = false, error = result.message) }
            }
        }
    }

    fun cancelAccountDeletion(token: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isCancelingDeletion = true, error = null) }
            val result = repository.cancelAccountDeletion(token)
            if (result is ApiResult.Success) {
                _uiState.update {
                    it.copy(
                        isCancelingDeletion = false,
                        deletionPending = false,
                        deletionRequestedAt = null
                    )
                }
            } else if (result is ApiResult.Error) {
                _uiState.update { it.copy(isCancelingDeletion = false, error = result.message) }
            }
        }
    }

    /**
     * Only the message is cleared; busy flags and loaded data stay as they are.
     */
    fun dismissError() {
        _uiState.update { it.copy(error = null) }
    }
}
