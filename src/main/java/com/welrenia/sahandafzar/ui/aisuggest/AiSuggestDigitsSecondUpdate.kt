package com.welrenia.sahandafzar.ui.aisuggest

private class AiSuggestDigitsSecondUpdate(
    private val v: String,
) : (AiSuggestFormState) -> AiSuggestFormState {
    /**
     * Char.isDigit keeps any Unicode decimal digit, not only ASCII 0-9.
     */
    override fun invoke(it: AiSuggestFormState): AiSuggestFormState = it.copy(rangeSecond = v.filter { it.isDigit() })
}
