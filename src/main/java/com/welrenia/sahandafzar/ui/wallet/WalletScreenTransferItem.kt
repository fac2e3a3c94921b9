/*
 * Lazy list item with two buttons side by side. The first sets the shared showChargeDialog flag
 * through ShowChargeDialogFromRowAction. The second forwards clicks to the caller's
 * onTransferClick. Each button is a clickable Surface with 16dp rounded corners holding a
 * WalletActionLabel.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.theme.brandGold

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal class WalletScreenTransferItem(
    private val onTransferClick: () -> Unit,
    private val showChargeDialog: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(content: LazyItemScope) {
    // 14dp top padding and a 10dp gap between the buttons; weight(1f) on both splits the width
    // equally.
    Row(
      modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
      horizontalArrangement = Arrangement.spacedBy(10.dp),
      verticalAlignment = Alignment.Top,
    ) {
      // Charge button filled with brandGold; its label uses walletOnButton, the same color as the
      // price spinner.
      Surface(
        onClick = ShowChargeDialogFromRowAction(showChargeDialog),
        modifier = Modifier.weight(1f),
        shape = RoundedCornerShape(16.dp),
        color = brandGold,
      ) {
        WalletActionLabel("شارژ کیف پول", walletOnButton())
      }

      // The transfer button uses surfaceVariant at half alpha, so it follows the active Material
      // color scheme.
      Surface(
        onClick = onTransferClick,
        modifier = Modifier.weight(1f),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
      ) {
        WalletActionLabel("انتقال توکن", MaterialTheme.colorScheme.onSurface)
      }
    }
  }
}
