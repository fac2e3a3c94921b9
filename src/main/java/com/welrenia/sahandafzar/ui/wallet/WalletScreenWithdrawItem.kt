/*
 * Lazy list item with one full-width button for withdrawing tokens to a bank account. A click
 * calls the caller-supplied onWithdrawClick directly; the item holds no state of its own.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal class WalletScreenWithdrawItem(
    private val onWithdrawClick: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(content: LazyItemScope) {
    // Uses the transfer button's shape and half-alpha surfaceVariant fill, but spans the full
    // width with 10dp top padding.
    Surface(
      onClick = onWithdrawClick,
      modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
      shape = RoundedCornerShape(16.dp),
      color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
    ) {
      WalletActionLabel("برداشت توکن به حساب بانکی", MaterialTheme.colorScheme.onSurface)
    }
  }
}
