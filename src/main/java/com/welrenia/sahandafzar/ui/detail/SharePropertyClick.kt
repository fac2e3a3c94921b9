/*
 * Click handler for sharing that reads the currently loaded property and launches the share work
 * in the given coroutine scope.
 */
package com.welrenia.sahandafzar.ui.detail

import android.content.Context
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SharePropertyClick(
    private val uiState: State<DetailUiState>,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // With no property loaded yet, the click does nothing and no coroutine is started.
        uiState.value.property?.let { coroutineScope.launch { startPropertyShare(context, it) } }
    }
}
