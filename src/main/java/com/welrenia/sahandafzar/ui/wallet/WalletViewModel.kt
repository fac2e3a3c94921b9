/*
 * Drives the wallet screen by loading the account summary, plans and token packs and starting
 * purchases, all published as one WalletUiState through uiState. Each purchase goes through
 * startPayment, which either asks the repository for a payment session or, when
 * StoreConfig.isBazaar, only records a StorePurchase for the UI to launch. pendingActionKey and
 * pendingStorePurchase block overlapping purchases until they are cleared.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.MonetizationRepository
import com.welrenia.sahandafzar.ui.payment.StoreConfig
import com.welrenia.sahandafzar.ui.payment.StorePurchase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WalletViewModel(
    private val repository: MonetizationRepository = MonetizationRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(WalletUiState())
    val uiState: StateFlow<WalletUiState> = _uiState.asStateFlow()

    /**
     * The three requests run one after another in one coroutine, so isLoading stays true until all
     * have returned; a failed summary replaces any earlier summary with null.
     */
    fun load(token: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            val summaryResult = repository.getAccountSummary(token)
            val plansResult = repository.getPlans()
            val packsResult = repository.getTokenPacks()

            val summary = (summaryResult as? ApiResult.Success)?.data
            val plans = (plansResult as? ApiResult.Success)?.data ?: emptyList()
            val packs = (packsResult as? ApiResult.Success)?.data ?: emptyList()
            // Only a failed account summary is reported as an error; failed
            // plans/packs calls fall back to empty lists.
            val error = (summaryResult as? ApiResult.Error)?.message

            _uiState.update {
                it.copy(
                    isLoading = false,
                    summary = summary,
                    plans = plans,
                    tokenPacks = packs,
                    error = error,
                )
            }
        }
    }

    fun buyPlan(token: String, planSlug: String) {
        // For example, buyPlan(t, "pro") uses key "plan:pro" and sends type=plan, plan_slug=pro.
        startPayment(token, actionKey = "plan:$planSlug", mapOf("type" to "plan", "plan_slug" to planSlug))
    }

    fun buyTokenPack(token: String, packId: String) {
        startPayment(token, actionKey = "token:$packId", mapOf("type" to "token_pack", "pack_id" to packId))
    }

    fun chargeWallet(token: String, amountToman: Int) {
        // Every wallet charge shares the key "wallet", and the amount is sent as a decimal string.
        startPayment(token, actionKey = "wallet", mapOf("type" to "wallet", "amount" to amountToman.toString()))
    }

    private fun startPayment(token: String, actionKey: String, fields: Map<String, String>) {
        // A new purchase is dropped while a session request is in flight or a store purchase is
        // still uncleared; an uncleared pendingPayment does not block.
        if (_uiState.value.isStartingPayment || _uiState.value.pendingStorePurchase != null) return

        // Bazaar build: hand the purchase to the store instead of starting a payment session.
        if (StoreConfig.isBazaar) {
            // pendingActionKey is not set here, so until clearPendingStorePurchase runs, only
            // pendingStorePurchase blocks further purchases.
            _uiState.update { it.copy(error = null, pendingStorePurchase = StorePurchase(fields)) }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(error = null, pendingActionKey = actionKey) }
            when (val result = repository.startPayment(token, fields)) {
                is ApiResult.Success -> _uiState.update {
                    // Both branches reset pendingActionKey, which releases the guard for the next
                    // purchase.
                    it.copy(pendingPayment = result.data, pendingActionKey = null)
                }

                is ApiResult.Error -> _uiState.update {
                    it.copy(error = result.message, pendingActionKey = null)
                }
            }
        }
    }

    /**
     * pendingPayment stays set through later state updates until this resets it.
     */
    fun clearPendingPayment() {
        _uiState.update { it.copy(pendingPayment = null) }
    }

    fun clearPendingStorePurchase() {
        _uiState.update { it.copy(pendingStorePurchase = null) }
    }

    fun dismissError() {
        _uiState.update { it.copy(error = null) }
    }
}
