/*
 * Shows the visit-request sheet when a session exists and otherwise requests login, using the same
 * logic as VisitRequestOrLogin but private to this file.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welrenia.sahandafzar.data.session.UserSession

private class VisitRequestFromDetailOrLogin(
    private val onLoginRequested: () -> Unit,
    private val session: State<UserSession?>,
    private val showVisitRequestSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The session is read at tap time, so a login completed after construction takes effect.
        if (session.value == null) {
            onLoginRequested()
        } else {
            showVisitRequestSheet.value = true
        }
    }
}
