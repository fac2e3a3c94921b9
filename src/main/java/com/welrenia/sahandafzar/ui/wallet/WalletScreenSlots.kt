package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

/**
 * RowScope receiver matches a button content slot, like the retry label.
 */
val gotItLabel: @Composable RowScope.() -> Unit = { Text("متوجه شدم") }
