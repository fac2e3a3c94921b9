/*
 * Fills a lazy row with tappable chips for picking a charge amount. In Bazaar mode it shows the
 * observed walletAmounts list, otherwise the fixed ChargeQuickAmounts list; tapping a chip writes
 * its value into amountText, and the amount passed in decides which chip is highlighted.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandGold

internal class ChargeAmountsRowContent(
    private val isBazaar: Boolean,
    private val walletAmounts: State<List<Int>>,
    private val isSubmitting: Boolean,
    private val amount: Int,
    private val amountText: MutableState<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        val list = if (isBazaar) walletAmounts.value else ChargeQuickAmounts
        lazyRow.items(list.size) { index ->
            val quick = list[index]
            // Taps are ignored while isSubmitting is true. A chip is drawn stronger (alpha 0.45
            // against 0.12) only in Bazaar mode when its value equals amount, so amount 50000
            // highlights just the 50000 chip.
            Surface(
                onClick = {
                    if (!isSubmitting) {
                        amountText.value = quick.toString()
                    }
                },
                shape = RoundedCornerShape(50),
                color = brandGold.copy(alpha = if (isBazaar && amount == quick) 0.45f else 0.12f)
            ) {
                // Digits are grouped with the default locale's separator, so 50000 reads 50,000
                // under an English locale.
                Text(
                    "%,d".format(quick),
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}
