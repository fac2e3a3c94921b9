/*
 * Forwards the rate-us mark to SettingsManager, suspending until that call returns.
 */
package com.welrenia.sahandafzar

import com.welrenia.sahandafzar.data.settings.SettingsManager

internal suspend fun markRateUsRated(settings: SettingsManager) {
    settings.markRateUsRated()
}
