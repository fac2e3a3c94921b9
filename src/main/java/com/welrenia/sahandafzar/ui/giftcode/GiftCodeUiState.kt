/*
 * State of one gift-code redemption: progress flag, last message, outcome and returned balance.
 */
package com.welrenia.sahandafzar.ui.giftcode

data class GiftCodeUiState(
    val isRedeeming: Boolean = false,
    val resultMessage: String? = null,
    val succeeded: Boolean = false,
    val newBalance: Double? = null,
)
