// Stand-in for an outside service: the Cafe Bazaar account login SDK can't be had here. LoginScreen
// shows it only when StoreConfig.isBazaar, which this build keeps false; it signs no one in.
package com.welrenia.sahandafzar.ui.auth

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.welrenia.sahandafzar.data.repository.OtpVerifiedUser
import com.welrenia.sahandafzar.ui.common.Text

/**
 * Renders a full-width outlined button with the store login text. It is always disabled and its
 * click handler is empty, so onLoginSuccess and onPhoneRequired are never invoked from this
 * composable.
 */
@Composable
fun BazaarLoginButton(
    enabled: Boolean,
    onLoginSuccess: (OtpVerifiedUser) -> Unit,
    onPhoneRequired: (Boolean) -> Unit
) {
    OutlinedButton(onClick = {}, modifier = Modifier.fillMaxWidth(), enabled = false) {
        Text("ورود با کافه‌بازار")
    }
}
