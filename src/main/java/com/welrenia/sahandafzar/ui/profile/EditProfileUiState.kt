/*
 * Holds the profile-editing screen's busy flags, its last error message and a flag that marks a
 * finished save.
 */
package com.welrenia.sahandafzar.ui.profile

data class EditProfileUiState(
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
    val saved: Boolean = false,
    val isUploadingAvatar: Boolean = false,
    val isRemovingAvatar: Boolean = false
)
