/*
 * Callback that hides the VPN banner by setting its shared state flag to true.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.MutableState

internal class DismissVpnBannerAction(private val vpnBannerDismissed: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        vpnBannerDismissed.value = true
    }
}
