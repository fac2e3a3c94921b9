package com.welrenia.sahandafzar.ui.aisuggest

private class AiSuggestIdUpdate(
    private val id: Int?,
) : (AiSuggestFormState) -> AiSuggestFormState {
    /**
     * A null id is stored as is, clearing neighborhoodId.
     */
    override fun invoke(it: AiSuggestFormState): AiSuggestFormState = it.copy(neighborhoodId = id)
}
