/*
 * Opens the report sheet for a user with a session, or calls the login callback when the session
 * is null.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welrenia.sahandafzar.data.session.UserSession

internal class ReportOrLogin(
    private val onLoginRequested: () -> Unit,
    private val session: State<UserSession?>,
    private val showReportSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (session.value == null) {
            onLoginRequested()
        } else {
            // This only sets the shared flag, and the sheet stays shown until something sets the
            // flag back to false, as HideReportSheet does.
            showReportSheet.value = true
        }
    }
}
