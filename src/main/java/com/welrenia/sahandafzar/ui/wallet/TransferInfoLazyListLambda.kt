/*
 * Fills a lazy list with three items: the wallet uid card, a 28dp gap, and the transfer form.
 * Server info may still be null, so the card and form get an empty uid or zero amounts until it
 * arrives. Form state comes from the UI state, and the form callbacks go to the view model with
 * the held token added.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.model.TransferInfoResponse

class TransferInfoLazyListLambda(
    private val info: TransferInfoResponse?,
    private val tokenName: String,
    private val uiState: State<TokenTransferUiState>,
    private val viewModel: TokenTransferViewModel,
    private val token: String
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.apply {
            item {
                MyWalletUidCard(
                    uid = info?.walletUid ?: "",
                    arsBalance = info?.arsBalance ?: 0.0,
                    tokenName = tokenName,
                )
            }
            item {
                Spacer(modifier = Modifier.height(28.dp))
            }
            item {
                TransferForm(
                    tokenName = tokenName,
                    minAmount = info?.minAmount ?: 0.0,
                    maxAmount = info?.maxAmount ?: 0.0,
                    feePercent = info?.feePercent ?: 0.0,
                    isLookingUp = uiState.value.isLookingUp,
                    lookedUpUid = uiState.value.lookedUpUid,
                    lookedUpName = uiState.value.lookedUpName,
                    lookupError = uiState.value.lookupError,
                    isTransferring = uiState.value.isTransferring,
                    onLookup = { uid -> viewModel.lookupUid(token, uid) },
                    onClearLookup = viewModel::clearLookup,
                    onTransfer = { uid, amount, desc ->
                        viewModel.transfer(token, uid, amount, desc)
                    },
                )
            }
        }
    }
}
