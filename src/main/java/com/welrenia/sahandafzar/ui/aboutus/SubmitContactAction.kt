/*
 * Reads the contact form's current state values and hands them to the view model's submitContact
 * in a single call, together with a reset action for the text fields.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.compose.runtime.MutableState

internal class SubmitContactAction(
    private val viewModel: AboutUsViewModel,
    private val tokenState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val mobileState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val subjectState: MutableState<String>,
    private val messageState: MutableState<String>
) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.submitContact(
            tokenState.value,
            nameState.value.trim().toString(),
            mobileState.value.trim().toString(),
            emailState.value.trim().toString(),
            subjectState.value,
            messageState.value.trim().toString(),
            ResetContactFormAction(
                nameState,
                mobileState,
                emailState,
                messageState
            )
        )
    }
}
