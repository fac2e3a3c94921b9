package com.welrenia.sahandafzar.ui.payment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Store-aware purchase host. In this build in-app purchases are unavailable,
 * so every new [purchase] finishes immediately as unsuccessful.
 */
@Composable
fun StorePurchaseHost(
    token: String,
    purchase: StorePurchase,
    onFinished: (Boolean) -> Unit,
) {
    // Keyed on id, so recomposing with the same purchase does not report again.
    LaunchedEffect(purchase.id) {
        onFinished(false)
    }
}
