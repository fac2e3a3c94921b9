/*
 * Sends the user to login when there is no session; otherwise it opens the dialer with the phone
 * number fixed at construction.
 */
package com.welrenia.sahandafzar.ui.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.State
import com.welrenia.sahandafzar.data.session.UserSession

private class CallPhoneOrLogin(
    private val onLoginRequested: () -> Unit,
    private val phone: String?,
    private val context: Context,
    private val session: State<UserSession?>,
) : () -> Unit {
    override fun invoke() {
        if (session.value == null) {
            onLoginRequested()
        } else if (!phone.isNullOrBlank()) {
            // ACTION_DIAL only fills in the dialer, and the user still places the call.
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        }
    }
}
