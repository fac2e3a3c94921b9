/*
 * Suspend action that records, through SettingsManager, that the rate-us prompt was shown.
 */
package com.welrenia.sahandafzar

import com.welrenia.sahandafzar.data.settings.SettingsManager

class MarkRateUsPromptedAction(private val settingsManager: SettingsManager) {
    suspend operator fun invoke() = settingsManager.markRateUsPrompted()
}
