package com.welrenia.sahandafzar.ui.payment

import com.welrenia.sahandafzar.data.model.BazaarProductDto
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.MonetizationRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Bazaar product catalog fetched from the backend. Call [refresh] to load it;
 * [walletAmounts] exposes the wallet top-up amounts derived from it.
 */
object StoreCatalog {
    private val _products = MutableStateFlow<List<BazaarProductDto>>(emptyList())
    /**
     * Starts at the defaults, so wallet amounts are never empty before the first refresh.
     */
    private val _walletAmounts = MutableStateFlow(StoreProducts.defaultWalletAmounts)

    val products: StateFlow<List<BazaarProductDto>> = _products.asStateFlow()
    val walletAmounts: StateFlow<List<Int>> = _walletAmounts.asStateFlow()

    /** Fetch the catalog now; errors leave the current catalog unchanged. */
    suspend fun refresh(repository: MonetizationRepository = MonetizationRepository()) {
        // An Error result leaves both flows holding their previous values.
        when (val result = repository.fetchBazaarProducts()) {
            is ApiResult.Success -> update(result.data)
            is ApiResult.Error -> Unit
        }
    }

    internal fun update(list: List<BazaarProductDto>) {
        _products.value = list
        // Non-numeric values are dropped and duplicates removed, then sorted ascending. Wallet
        // values "100000", "50000", "100000", "x" give [50000, 100000]. With none left, the
        // defaults are used.
        _walletAmounts.value = list.filter { it.kind == "wallet" }
            .mapNotNull { it.value.toIntOrNull() }
            .distinct()
            .sorted()
            .ifEmpty { StoreProducts.defaultWalletAmounts }
    }

    /** Product id for a (kind, value); falls back to the `kind_value` convention. */
    fun productId(kind: String, value: String): String =
        _products.value.firstOrNull { it.kind == kind && it.value == value }?.productId
            ?: "${kind}_$value"
}
