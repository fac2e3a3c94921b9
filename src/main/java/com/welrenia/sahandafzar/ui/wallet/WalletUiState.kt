package com.welrenia.sahandafzar.ui.wallet

import com.welrenia.sahandafzar.data.model.AccountSummaryResponse
import com.welrenia.sahandafzar.data.model.PlanItem
import com.welrenia.sahandafzar.data.model.TokenPack
import com.welrenia.sahandafzar.data.repository.PaymentStartResult
import com.welrenia.sahandafzar.ui.payment.StorePurchase

data class WalletUiState(
    val isLoading: Boolean = true,
    val summary: AccountSummaryResponse? = null,
    val plans: List<PlanItem> = emptyList(),
    val tokenPacks: List<TokenPack> = emptyList(),
    val error: String? = null,
    /** Set once a payment session is created. */
    val pendingPayment: PaymentStartResult? = null,
    /** Set in the Bazaar build when a store purchase should be launched. */
    val pendingStorePurchase: StorePurchase? = null,
    /** The pack/plan/amount currently being purchased. */
    val pendingActionKey: String? = null,
) {
    /**
     * True only while a payment request is in flight; pendingActionKey is cleared on both success
     * and error, and the store path never sets it.
     */
    val isStartingPayment get() = pendingActionKey != null
}
