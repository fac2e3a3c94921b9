/*
 * Lazy-list item that shows InviteCodeCard with isApplyingCode from uiState and routes apply
 * clicks through ReferralApplyCodeHandler with the stored token.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * کارت وارد کردن کد معرف.
 */
internal class ReferralInviteCodeItem(
    private val uiState: State<ReferralUiState>,
    private val viewModel: ReferralViewModel,
    private val token: String,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading uiState.value during composition makes this item recompose when the state
        // changes.
        InviteCodeCard(
            isApplying = uiState.value.isApplyingCode,
            onApply = ReferralApplyCodeHandler(viewModel, token),
        )
    }
}
