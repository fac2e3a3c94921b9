/*
 * Composable content for a token pack's price slot, taking a RowScope: while isLoading is true it
 * shows a 16dp spinner in the walletOnButton color, otherwise the pack's price in bold.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.TokenPack
import com.welrenia.sahandafzar.ui.common.Text

internal class TokenPackPriceContent(
    private val isLoading: Boolean,
    private val pack: TokenPack,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(content: RowScope) {
    if (isLoading) {
      CircularProgressIndicator(modifier = Modifier.size(16.dp), color = walletOnButton())
    } else {
      // "%,d" uses the default locale's grouping separators, so 150000 becomes 150,000 in an
      // English locale; price must be an integer type, or format throws.
      Text(text = "${"%,d".format(pack.price)} تومان", fontWeight = FontWeight.Bold)
    }
  }
}
