/*
 * One immutable snapshot of the token-transfer screen, in which info loading, recipient UID lookup
 * and the transfer each keep their own busy flag and result or error fields.
 */
package com.welrenia.sahandafzar.ui.wallet

import com.welrenia.sahandafzar.data.model.TransferInfoResponse

data class TokenTransferUiState(
    val isLoading: Boolean = true,
    val info: TransferInfoResponse? = null,
    val error: String? = null,
    val isLookingUp: Boolean = false,
    val lookedUpUid: String? = null,
    val lookedUpName: String? = null,
    val lookupError: String? = null,
    val isTransferring: Boolean = false,
    val transferResultMessage: String? = null,
    val transferSucceeded: Boolean = false,
)
