/*
 * Holds one immutable snapshot of the app-info screen: load status, error text, fetched app, store
 * and developer data, and two version-derived update flags.
 */
package com.welrenia.sahandafzar.ui.appinfo

import com.welrenia.sahandafzar.data.model.AppUpdateInfo
import com.welrenia.sahandafzar.data.model.DeveloperInfo
import com.welrenia.sahandafzar.data.model.StoreLinks

data class AppInfoUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val app: AppUpdateInfo? = null,
    val storeLinks: StoreLinks? = null,
    val developer: DeveloperInfo? = null,
    val updateAvailable: Boolean = false,
    val updateRequired: Boolean = false,
)
