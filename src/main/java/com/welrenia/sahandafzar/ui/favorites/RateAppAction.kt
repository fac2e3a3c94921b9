/*
 * Handles a rate-the-app click: with no store it raises the picker flag, otherwise it opens the
 * store's rating page, or shows a toast when that fails.
 */
package com.welrenia.sahandafzar.ui.favorites

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.welrenia.sahandafzar.ui.common.StoreRating

internal class RateAppAction(
    private val ratingStore: StoreRating.Store?,
    private val accountContext: Context,
    private val showRatingPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // With no known store, ask the user to pick one instead.
        if (ratingStore == null) {
            showRatingPicker.value = true
        } else if (!StoreRating.openRating(accountContext, ratingStore)) {
            // Reached when openRating reports false; the toast uses the context held since
            // construction.
            Toast.makeText(accountContext, "فروشگاه باز نشد؛ بعداً دوباره تلاش کنید.", Toast.LENGTH_SHORT).show()
        }
    }

}
