package com.welrenia.sahandafzar.ui.aisuggest

internal class AiSuggestDigitsThirdUpdate(
    private val v: String,
) : (AiSuggestFormState) -> AiSuggestFormState {
    /**
     * Same digit filter for areaTarget: "12 m" is stored as "12".
     */
    override fun invoke(it: AiSuggestFormState): AiSuggestFormState = it.copy(areaTarget = v.filter { it.isDigit() })
}
