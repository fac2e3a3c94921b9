/*
 * Suspend action that delegates to SettingsManager.markRateUsDeclined, the same call
 * MarkRateUsDeclinedAction makes.
 */
package com.welrenia.sahandafzar

import com.welrenia.sahandafzar.data.settings.SettingsManager

class MarkRateUsDeclinedAgainAction(private val settingsManager: SettingsManager) {
    suspend operator fun invoke() = settingsManager.markRateUsDeclined()
}
