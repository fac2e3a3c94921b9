/*
 * Confirms avatar removal: hides the confirmation first, then asks the view model to remove the
 * avatar with the token.
 */
package com.welrenia.sahandafzar.ui.profile

import androidx.compose.runtime.MutableState

internal class RemoveAvatarConfirmAction(
    private val viewModel: EditProfileViewModel,
    private val token: String,
    private val showRemoveAvatarConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRemoveAvatarConfirm.value = false
        viewModel.removeAvatar(token)
    }
}
