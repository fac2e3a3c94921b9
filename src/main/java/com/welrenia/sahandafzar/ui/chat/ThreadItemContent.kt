/*
 * Draws one inbox row per list index: it looks up the thread, shows its row with a click action,
 * and then draws a divider.
 */
package com.welrenia.sahandafzar.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.welrenia.sahandafzar.data.model.ChatInboxThread

internal class ThreadItemContent(
    private val items: List<ChatInboxThread>,
    private val onOpenThread: (Int, Int?, Boolean) -> Unit
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val thread = items[index]
        val onClick = remember(onOpenThread, thread) {
            // Remembered for each callback and thread, so the action is rebuilt only when either
            // of them changes.
            OpenThreadAction(onOpenThread, thread)
        }
        ThreadRow(thread, onClick)
        Divider()
    }
}
