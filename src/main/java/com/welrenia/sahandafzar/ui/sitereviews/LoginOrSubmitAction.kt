/*
 * Opens the submit sheet only when a token exists; with a null token it calls the login callback
 * instead and leaves the sheet closed.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import androidx.compose.runtime.MutableState

private class LoginOrSubmitAction(
    private val onLoginRequested: () -> Unit,
    private val token: MutableState<String?>,
    private val showSubmitSheet: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        if (token.value == null) onLoginRequested() else showSubmitSheet.value = true
    }
}
