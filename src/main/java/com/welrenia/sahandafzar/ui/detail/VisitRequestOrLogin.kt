/*
 * Shows the visit-request sheet for a user with a session, or calls the login callback when the
 * session is null.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welrenia.sahandafzar.data.session.UserSession

internal class VisitRequestOrLogin(
    private val onLoginRequested: () -> Unit,
    private val session: State<UserSession?>,
    private val showVisitRequestSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (session.value == null) {
            onLoginRequested()
        } else {
            // The flag stays true until something clears it, as HideVisitRequestSheet does for
            // such a flag.
            showVisitRequestSheet.value = true
        }
    }
}
