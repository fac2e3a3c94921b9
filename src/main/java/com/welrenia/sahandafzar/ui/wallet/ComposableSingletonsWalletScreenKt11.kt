package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * LazyItemScope receiver lets the banner be passed directly as a list item.
 */
val walletScreenLambda11: @Composable LazyItemScope.() -> Unit = {
    PlanLimitBanner()
}
