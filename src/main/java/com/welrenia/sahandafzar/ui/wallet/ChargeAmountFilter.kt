package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.runtime.MutableState

/** Keeps only the digits typed into the amount field. */
internal class ChargeAmountFilter(
    private val amountText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Pasting "1,000" stores "1000"; isDigit also keeps non-Latin Unicode digits.
        amountText.value = input.filter { it.isDigit() }
    }
}
