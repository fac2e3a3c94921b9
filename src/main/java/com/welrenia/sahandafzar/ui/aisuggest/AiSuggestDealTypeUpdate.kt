/*
 * Form-state update that copies the state with only dealType replaced by the chosen value.
 */
package com.welrenia.sahandafzar.ui.aisuggest

import com.welrenia.sahandafzar.ui.submit.DealType

internal class AiSuggestDealTypeUpdate(
    private val v: DealType,
) : (AiSuggestFormState) -> AiSuggestFormState {
    override fun invoke(it: AiSuggestFormState): AiSuggestFormState = it.copy(dealType = v)
}
