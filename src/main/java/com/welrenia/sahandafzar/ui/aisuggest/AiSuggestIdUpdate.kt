package com.welrenia.sahandafzar.ui.aisuggest

internal class AiSuggestIdUpdate(
    private val id: Int?,
) : (AiSuggestFormState) -> AiSuggestFormState {
    /**
     * A null id is stored as is, clearing cityId.
     */
    override fun invoke(it: AiSuggestFormState): AiSuggestFormState = it.copy(cityId = id)
}
