package com.welrenia.sahandafzar.ui.aisuggest

import com.welrenia.sahandafzar.data.model.AiSuggestItem

/**
 * Binds one result so a no-argument click opens it through onPropertyClick.
 */
internal class AiSuggestBodyPropertyClick(
    private val onPropertyClick: (AiSuggestItem) -> Unit,
    private val item: AiSuggestItem,
) : () -> Unit {
    override fun invoke() {
        onPropertyClick(item)
    }
}
