/*
 * Builds the referral screen's lazy list: title and stats items, optional code-entry and SMS
 * invite items gated by response flags, then one row per log entry or a fallback item.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import com.welrenia.sahandafzar.data.model.ReferralResponse

internal class ReferralLazyContent(
    private val data: ReferralResponse,
    private val uiState: State<ReferralUiState>,
    private val viewModel: ReferralViewModel,
    private val token: String,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { referralTitle(data) }
        lazyColumn.item { referralStats(data) }
        // `!= true` shows code entry when alreadyReferred is false or null; only an explicit true
        // hides it.
        if (data.alreadyReferred != true) lazyColumn.item {
            referralCodeEntry(uiState, viewModel, token)
        }
        // `== true` hides the invite card when the flag is null.
        if (data.inviteSmsEnabled == true) lazyColumn.item {
            InviteBySmsCard(
                isSending = uiState.value.isSendingInvite,
                onSend = smsInviteHandler(viewModel, token),
            )
        }
        lazyColumn.item { referralSection1() }
        // A null stats or log counts as empty, so the fallback item replaces rows.
        val log = data.stats?.log ?: emptyList()
        if (log.isEmpty()) lazyColumn.item { referralSection3() }
        else lazyColumn.items(log) { item -> ReferralLogRow(item, data.tokenName ?: "ARS") }
    }
}
