package com.welrenia.sahandafzar.ui.chat

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

/**
 * One shared lambda instance, reused instead of rebuilt on each recomposition.
 */
object ChatScreenLabels {
    // Placeholder shown in the empty message input.
    internal val messageHint: @Composable () -> Unit = {
        Text("پیام خود را بنویسید...")
    }
}
