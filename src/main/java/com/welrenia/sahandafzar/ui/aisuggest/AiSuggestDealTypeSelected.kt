/*
 * Turns a chosen deal type into an AiSuggestDealTypeUpdate function and hands that function to
 * onUpdate, not a finished state.
 */
package com.welrenia.sahandafzar.ui.aisuggest

import com.welrenia.sahandafzar.ui.submit.DealType

internal class AiSuggestDealTypeSelected(
    private val onUpdate: ((AiSuggestFormState) -> AiSuggestFormState) -> Unit,
) : (DealType) -> Unit {
    override fun invoke(type: com.welrenia.sahandafzar.ui.submit.DealType) {
        onUpdate(AiSuggestDealTypeUpdate(type))
    }
}
