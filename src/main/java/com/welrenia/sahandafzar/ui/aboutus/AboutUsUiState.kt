/*
 * Immutable screen snapshot; isLoading starts true, so state shows loading before the first fetch
 * returns.
 */
package com.welrenia.sahandafzar.ui.aboutus

import com.welrenia.sahandafzar.data.model.AboutUsResponse

data class AboutUsUiState(
    val isLoading: Boolean = true,
    val about: AboutUsResponse? = null,
    val error: String? = null,
    val isSubmittingContact: Boolean = false,
    val toast: String? = null,
)
