package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.welrenia.sahandafzar.ui.common.Text

val walletScreenLambda10: @Composable () -> Unit = {
    Text(
        "خطا در فعال\u200cسازی",
        fontWeight = FontWeight.Bold
    )
}
