/*
 * Swaps the avatar options for the remove-avatar confirmation, hiding the first and showing the
 * second in one call.
 */
package com.welrenia.sahandafzar.ui.profile

import androidx.compose.runtime.MutableState

internal class AvatarOptionsRemoveAction(
    private val showAvatarOptions: MutableState<Boolean>,
    private val showRemoveAvatarConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAvatarOptions.value = false
        showRemoveAvatarConfirm.value = true
    }
}
