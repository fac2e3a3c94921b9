package com.welrenia.sahandafzar.ui.aisuggest

private class AiSuggestDigitsThirdUpdate(
    private val v: String,
) : (AiSuggestFormState) -> AiSuggestFormState {
    /**
     * Same digit filter for rangeThird: "12 m" is stored as "12".
     */
    override fun invoke(it: AiSuggestFormState): AiSuggestFormState = it.copy(rangeThird = v.filter { it.isDigit() })
}
