package com.welrenia.sahandafzar.ui.aisuggest

/**
 * Sends typed rangeFirst text to onUpdate; filtering happens inside the update.
 */
private class AiSuggestDigitsFirst(
    private val onUpdate: ((AiSuggestFormState) -> AiSuggestFormState) -> Unit,
) : (String) -> Unit {
    override fun invoke(v: String) {
        onUpdate(AiSuggestDigitsFirstUpdate(v))
    }
}
