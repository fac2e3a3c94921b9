/*
 * Turns a switch change into a coroutine, launched in the given scope, that saves the
 * district-filter setting.
 */
package com.welrenia.sahandafzar.ui.settings

import com.welrenia.sahandafzar.data.settings.SettingsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun DistrictFilterToggleHandler(scope: CoroutineScope, settingsManager: SettingsManager): (Boolean) -> Unit { return { checked -> scope.launch { settingsManager.setDistrictFilterEnabled(checked) } } }
