/*
 * Supplies the plan purchase button's content: an 18 dp spinner tinted with walletOnButton() while
 * isLoading is true, otherwise a bold label offering to buy the plan. The RowScope parameter
 * matches a Material button's content slot, and the loading flag is fixed per instance.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text

internal class PlanPurchaseButtonLabel(private val isLoading: Boolean) {
    @Composable
    fun invoke(scope: RowScope) {
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = walletOnButton(),
            )
        } else {
            Text("خرید این پلن", fontWeight = FontWeight.Bold)
        }
    }
}
