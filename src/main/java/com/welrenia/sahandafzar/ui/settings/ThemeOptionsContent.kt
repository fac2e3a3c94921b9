/*
 * Stacks three selectable rows, one for each of SYSTEM, LIGHT and DARK, and marks the row whose
 * mode equals the passed themeMode. Each click launches a coroutine in the caller's scope to save
 * that mode. The highlight moves only when the caller supplies the updated themeMode, because
 * nothing here holds selection state.
 */
package com.welrenia.sahandafzar.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.data.settings.ThemeMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Theme options (System / Light / Dark) shown inside the settings card.
 */
@Composable
fun ThemeOptionsContent(
    themeMode: ThemeMode,
    scope: CoroutineScope,
    settingsManager: SettingsManager
) {
    Column(
        modifier = Modifier.padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each row compares on its own, so a themeMode outside these three leaves no row selected.
        ThemeOptionRow(
            text = "پیرو سیستم",
            selected = themeMode == ThemeMode.SYSTEM,
            onClick = { scope.launch { settingsManager.setThemeMode(ThemeMode.SYSTEM) } }
        )
        ThemeOptionRow(
            text = "روشن",
            selected = themeMode == ThemeMode.LIGHT,
            onClick = { scope.launch { settingsManager.setThemeMode(ThemeMode.LIGHT) } }
        )
        ThemeOptionRow(
            text = "تیره (دارک\u200cمود)",
            selected = themeMode == ThemeMode.DARK,
            onClick = { scope.launch { settingsManager.setThemeMode(ThemeMode.DARK) } }
        )
    }
}
