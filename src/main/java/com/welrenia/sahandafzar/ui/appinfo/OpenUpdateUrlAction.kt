package com.welrenia.sahandafzar.ui.appinfo

import android.content.Context
import androidx.compose.runtime.State
import com.welrenia.sahandafzar.ui.common.openUrl

// Opens the update link of the current app info, if one is set.
internal class OpenUpdateUrlAction(private val uiState: State<AppInfoUiState>, private val context: Context) :
    Function0<Unit> {
    override fun invoke() {
        // Reads the state at click time, so the latest URL is used; a missing or blank URL does
        // nothing.
        uiState.value.app?.updateUrl?.takeIf { it.isNotBlank() }?.let { openUrl(context, it) }
    }
}
