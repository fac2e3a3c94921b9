/*
 * Dials a number supplied at call time, or asks for login when there is no session.
 */
package com.welrenia.sahandafzar.ui.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.State
import com.welrenia.sahandafzar.data.session.UserSession

internal class DialPhone(
    private val onLoginRequested: () -> Unit,
    private val context: Context,
    private val session: State<UserSession?>,
) : (String) -> Unit {
    override fun invoke(phone: String) {
        if (session.value == null) {
            onLoginRequested()
        } else {
            // Any exception from startActivity, such as no app handling the dial intent, is
            // swallowed, so the tap simply does nothing.
            try {
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            } catch (_: Exception) {
            }
        }
    }
}
