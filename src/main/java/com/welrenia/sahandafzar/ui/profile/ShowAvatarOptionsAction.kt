/*
 * Opens the avatar options by setting the flag that the remove and pick actions clear.
 */
package com.welrenia.sahandafzar.ui.profile

import androidx.compose.runtime.MutableState

internal class ShowAvatarOptionsAction(
    private val showAvatarOptions: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAvatarOptions.value = true
    }
}
