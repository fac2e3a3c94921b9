package com.welrenia.sahandafzar.ui.security

import com.welrenia.sahandafzar.data.model.DeviceSession

/**
 * Defaults describe an idle screen: nothing loading or submitting, no error, no devices, and no
 * session being revoked.
 */
data class SecurityUiState(
    val isLoggingOutAllDevices: Boolean = false,
    val error: String? = null,
    val loggedOutAllDevices: Boolean = false,
    val isLoadingDevices: Boolean = false,
    val devices: List<DeviceSession> = emptyList(),
    val revokingSessionId: String? = null,
    val isCheckingDeletionStatus: Boolean = false,
    val deletionPending: Boolean = false,
    val deletionRequestedAt: Long? = null,
    val isSubmittingDeletionRequest: Boolean = false,
    val isCancelingDeletionRequest: Boolean = false
)
