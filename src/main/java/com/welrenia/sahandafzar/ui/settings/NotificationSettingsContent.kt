/*
 * Shows a column of three notification switches. Each switch displays one flag from the
 * notificationPrefs State. When a switch is flipped, it launches a coroutine in the given scope
 * that saves the flag through settingsManager and may then request and register a push token using
 * the given context. The new-listings switch registers the token only when turned on, while the
 * other two register it on every change, on or off. No local state is kept, so a switch shows only
 * what notificationPrefs holds.
 */
package com.welrenia.sahandafzar.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.settings.NotificationPrefs
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.push.requestTokenAndRegisterCurrentToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.NotificationSettingsContent(
    notificationPrefs: State<NotificationPrefs>,
    scope: CoroutineScope,
    settingsManager: SettingsManager,
    context: Context
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NotificationToggleRow(
            title = "ملک‌های جدید مطابق فیلترهای من",
            checked = notificationPrefs.value.newListings,
            onCheckedChange = { checked ->
                scope.launch {
                    // Saving comes before the token request in the same coroutine, so registration
                    // starts only after the preference write returns.
                    settingsManager.setNotifyNewListings(checked)
                    if (checked) {
                        requestTokenAndRegisterCurrentToken(context)
                    }
                }
            }
        )
        NotificationToggleRow(
            title = "پاسخ پیام و درخواست بازدید",
            checked = notificationPrefs.value.messages,
            onCheckedChange = { checked ->
                scope.launch {
                    settingsManager.setNotifyMessages(checked)
                    // This runs whether checked is true or false.
                    requestTokenAndRegisterCurrentToken(context)
                }
            }
        )
        NotificationToggleRow(
            title = "تغییر قیمت ملک‌های موردعلاقه",
            checked = notificationPrefs.value.priceChanges,
            onCheckedChange = { checked ->
                scope.launch {
                    settingsManager.setNotifyPriceChanges(checked)
                    requestTokenAndRegisterCurrentToken(context)
                }
            }
        )
    }
}
