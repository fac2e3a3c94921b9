package com.welrenia.sahandafzar.ui.aisuggest

/**
 * Forwards budgetMax input as an update; text is filtered when it runs.
 */
internal class AiSuggestDigitsSecond(
    private val onUpdate: ((AiSuggestFormState) -> AiSuggestFormState) -> Unit,
) : (String) -> Unit {
    override fun invoke(v: String) {
        onUpdate(AiSuggestDigitsSecondUpdate(v))
    }
}
