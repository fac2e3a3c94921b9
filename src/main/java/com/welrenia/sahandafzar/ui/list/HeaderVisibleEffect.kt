/*
 * Suspend operator that sets the shared headerVisible state to true each time it is invoked with a
 * coroutine scope.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class HeaderVisibleEffect(
    private val headerVisible: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        headerVisible.value = true
    }
}
