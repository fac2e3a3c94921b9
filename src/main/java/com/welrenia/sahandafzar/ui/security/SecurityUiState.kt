/*
 * Holds one immutable snapshot of the security screen: signed-in device sessions, flags for
 * logout, revoke and account-deletion requests in progress, and an optional error message.
 */
package com.welrenia.sahandafzar.ui.security

import com.welrenia.sahandafzar.data.model.DeviceSession

/**
 * Every field has a default, so SecurityUiState() describes an idle screen with no devices, no
 * error and no pending deletion.
 */
data class SecurityUiState(
    val isLoggingOutAllDevices: Boolean = false,
    val error: String? = null,
    val isLoggedOutCurrentDevice: Boolean = false,
    val isLoading: Boolean = false,
    val devices: List<DeviceSession> = emptyList(),
    val revokingDeviceId: String? = null,
    val isCheckingDeletion: Boolean = false,
    val deletionPending: Boolean = false,
    val deletionRequestedAt: Long? = null,
    val isRequestingDeletion: Boolean = false,
    val isCancelingDeletion: Boolean = false
)
