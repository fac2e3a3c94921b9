/*
 * Supplies the payment button's content: an 18 dp progress spinner tinted with walletOnButton()
 * while isSubmitting is true, otherwise a bold payment label. The RowScope parameter matches the
 * shape of a Material button's content slot.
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

internal class ChargeSubmitButtonLabel(private val isSubmitting: Boolean) {
    @Composable
    fun invoke(scope: RowScope) {
        if (isSubmitting) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = walletOnButton())
        } else {
            Text("پرداخت", fontWeight = FontWeight.Bold)
        }
    }
}
