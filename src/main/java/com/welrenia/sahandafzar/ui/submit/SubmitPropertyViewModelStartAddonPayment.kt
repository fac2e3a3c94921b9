/*
 * Starts payment for listing add-ons, either by handing a purchase to the app store flow or by
 * asking the server to start a payment.
 */
package com.welrenia.sahandafzar.ui.submit

import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.ui.payment.StoreConfig
import com.welrenia.sahandafzar.ui.payment.StorePurchase
import kotlinx.coroutines.flow.update

internal suspend fun SubmitPropertyViewModel.startAddonPayment(
    postId: Int,
    featuredDays: Int,
    bumpDays: Int,
    token: String,
) {
    // Day counts of zero or less are left out of the metadata, so featuredDays 3 with bumpDays 0
    // sends only featured_days "3".
    val meta = buildMap {
        put("type", "listing_addons")
        put("post_id", postId.toString())
        if (featuredDays > 0) put("featured_days", featuredDays.toString())
        if (bumpDays > 0) put("bump_days", bumpDays.toString())
    }
    // In Bazaar builds no server call is made; the UI handles pendingStorePurchase.
    if (StoreConfig.isBazaar) {
        _uiState.update { it.copy(pendingStorePurchase = StorePurchase(meta)) }
        return
    }
    // Each result only updates UI state: pendingPayment on success, errorMessage on failure.
    when (
        val res = monetizationRepository.startPayment(
            token,
            meta,
        )
    ) {
        is ApiResult.Success -> _uiState.update { it.copy(pendingPayment = res.data) }
        is ApiResult.Error -> _uiState.update { it.copy(errorMessage = res.message) }
    }
}
