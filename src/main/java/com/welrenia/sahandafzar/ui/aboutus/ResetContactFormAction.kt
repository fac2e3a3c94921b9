/*
 * Empties the contact form's text fields; SubmitContactAction builds it over the same states and
 * passes it to submitContact as a callback.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.compose.runtime.MutableState

internal class ResetContactFormAction(
    private val nameState: MutableState<String>,
    private val mobileState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val messageState: MutableState<String>
) : Function0<Unit> {
    // The subject is kept; only the text fields are cleared
    override operator fun invoke() {
        nameState.value = ""
        mobileState.value = ""
        emailState.value = ""
        messageState.value = ""
    }
}
