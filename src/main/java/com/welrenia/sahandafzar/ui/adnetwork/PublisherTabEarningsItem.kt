/*
 * Places the earnings summary row, with the token name, as one item of a lazy list.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welrenia.sahandafzar.data.model.AdEarningsSummary

@Composable
internal fun LazyItemScope.PublisherTabEarningsItem(earnings: AdEarningsSummary, tokenName: String) {
    EarningsRow(earnings, tokenName)
}
