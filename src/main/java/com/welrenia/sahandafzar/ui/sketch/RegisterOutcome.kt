/*
 * Represents a registration result as one of three sealed cases, so a `when` over it can cover
 * success, quota refusal and error exhaustively.
 */
package com.welrenia.sahandafzar.ui.sketch

import com.welrenia.sahandafzar.data.model.ToolQuota

sealed class RegisterOutcome {
    data class Success(val code: String, val verifyUrl: String?) : RegisterOutcome()
    data class QuotaExceeded(
        val quota: ToolQuota?,
        val tokenCost: Double,
        val tokenBalance: Double,
        val canPayWithTokens: Boolean,
        val walletUrl: String?
    ) : RegisterOutcome()
    data class Error(val message: String) : RegisterOutcome()
}
