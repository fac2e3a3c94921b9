/*
 * isLoading starts true because LegalViewModel begins fetching in its init block.
 */
package com.welrenia.sahandafzar.ui.legal

import com.welrenia.sahandafzar.data.model.LegalDocument

data class LegalUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val document: LegalDocument? = null,
    val updatedAt: String? = null,
)
