/*
 * Renders a full-width row with a label and a switch for the new-listings notification setting.
 * The switch shows only the caller's checked value and keeps no state of its own, so it flips
 * visually only after the caller passes a new value back in. Each toggle launches one coroutine in
 * the supplied scope that saves the choice and then re-registers the push token.
 */
package com.welrenia.sahandafzar.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.push.requestTokenAndRegisterCurrentToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Switch row to toggle "New listings notification". Saves the choice via SettingsManager,
 * then registers this device's FCM token again via requestTokenAndRegisterCurrentToken.
 */
@Composable
fun NotifyNewListingsToggle(
    checked: Boolean,
    scope: CoroutineScope,
    settingsManager: SettingsManager,
    context: Context
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Weight 1f lets the label take all width the switch leaves, and End alignment keeps the
        // text next to the switch.
        Text(
            "نمایش اعلان انتشار آگهی‌های جدید",
            textAlign = TextAlign.End,
            modifier = Modifier.weight(1f)
        )
        // Horizontal padding on an empty spacer adds 8dp on each side, leaving a 16dp gap.
        Spacer(modifier = Modifier.padding(horizontal = 8.dp))
        Switch(
            checked = checked,
            onCheckedChange = { newValue ->
                scope.launch {
                    // Both calls run in order in the same coroutine, so registration starts only
                    // after the save returns, and a throw here skips it.
                    settingsManager.setNotifyNewListings(newValue)
                    requestTokenAndRegisterCurrentToken(context)
                }
            }
        )
    }
}
