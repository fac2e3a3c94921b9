/*
 * Sends the token and the current, untrimmed name, read at call time, to viewModel.save.
 */
package com.welrenia.sahandafzar.ui.profile

import androidx.compose.runtime.MutableState

internal class SaveProfileAction(
    private val viewModel: EditProfileViewModel,
    private val token: String,
    private val name: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.save(token, name.value)
    }
}
