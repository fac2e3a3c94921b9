/*
 * Hides the remove-avatar confirmation by clearing its shared flag, leaving the avatar as it is.
 */
package com.welrenia.sahandafzar.ui.profile

import androidx.compose.runtime.MutableState

internal class DismissRemoveAvatarConfirmAction(
    private val showRemoveAvatarConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRemoveAvatarConfirm.value = false
    }
}
