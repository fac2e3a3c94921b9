/*
 * Holds one immutable snapshot of the withdrawal screen: info and history loading, submission
 * progress, and the last result message with its outcome.
 */
package com.welrenia.sahandafzar.ui.wallet

import com.welrenia.sahandafzar.data.model.WithdrawInfoResponse
import com.welrenia.sahandafzar.data.model.WithdrawRequestItem

data class WithdrawUiState(
    val isLoading: Boolean = true,
    val info: WithdrawInfoResponse? = null,
    val error: String? = null,
    val history: List<WithdrawRequestItem> = emptyList(),
    val isHistoryLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val resultMessage: String? = null,
    val submitSucceeded: Boolean = false
) {
    /**
     * False when info is null or its enabled flag is not true.
     */
    val isFeatureEnabled: Boolean get() = info?.enabled == true
}
