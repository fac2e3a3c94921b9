/*
 * Models the drawing core's quota states for the sketch screen: loading, not logged in, allowed,
 * exceeded with token payment details, or an error message.
 */
package com.welrenia.sahandafzar.ui.sketch

import com.welrenia.sahandafzar.data.model.ToolQuota

/** وضعیت سهمیهٔ هستهٔ ترسیم برای صفحهٔ ترسیم. */
sealed class ToolAccessState {
    data object Loading : ToolAccessState()
    data object NotLoggedIn : ToolAccessState()
    data class Allowed(val quota: ToolQuota?) : ToolAccessState()
    /**
     * Carries the token cost, balance and wallet link so the screen can offer payment.
     */
    data class QuotaExceeded(
        val quota: ToolQuota?,
        val tokenPurchaseEnabled: Boolean,
        val tokenCost: Double,
        val tokenBalance: Double,
        val canPayWithTokens: Boolean,
        val walletUrl: String?,
    ) : ToolAccessState()
    data class Error(val message: String) : ToolAccessState()
}
