/*
 * Composable lambdas for the wallet screen's slots, each typed with the receiver its slot expects,
 * so they can be passed without wrapping.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.welrenia.sahandafzar.ui.common.Text

/**
 * RowScope receiver matches a button content slot, like the retry label.
 */
val gotItLabel: @Composable RowScope.() -> Unit = { Text("متوجه شدم") }

val activationErrorTitle: @Composable () -> Unit = {
    Text(
        "خطا در فعال\u200cسازی",
        fontWeight = FontWeight.Bold
    )
}

/**
 * LazyItemScope receiver lets the banner be passed directly as a list item.
 */
val planLimitBannerItem: @Composable LazyItemScope.() -> Unit = {
    PlanLimitBanner()
}
