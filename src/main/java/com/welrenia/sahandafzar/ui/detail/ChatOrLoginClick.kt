/*
 * Routes a tap to the login callback when there is no session, or to the chat callback otherwise.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.runtime.State
import com.welrenia.sahandafzar.data.session.UserSession

internal class ChatOrLoginClick(
    private val onLoginRequested: () -> Unit,
    private val onChatClick: () -> Unit,
    private val session: State<UserSession?>,
) : () -> Unit {
    /**
     * The session is read on each tap, so a login made after this object was built is honoured.
     */
    override fun invoke() {
        (if (session.value == null) onLoginRequested else onChatClick)()
    }
}
