package com.welrenia.sahandafzar.ui.aisuggest

/**
 * Forwards rangeSecond input as an update; text is filtered when it runs.
 */
private class AiSuggestDigitsSecond(
    private val onUpdate: ((AiSuggestFormState) -> AiSuggestFormState) -> Unit,
) : (String) -> Unit {
    override fun invoke(v: String) {
        onUpdate(AiSuggestDigitsSecondUpdate(v))
    }
}
