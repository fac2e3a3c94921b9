package com.welrenia.sahandafzar.ui.aisuggest

/**
 * Sends typed budgetMin text to onUpdate; filtering happens inside the update.
 */
internal class AiSuggestDigitsFirst(
    private val onUpdate: ((AiSuggestFormState) -> AiSuggestFormState) -> Unit,
) : (String) -> Unit {
    override fun invoke(v: String) {
        onUpdate(AiSuggestDigitsFirstUpdate(v))
    }
}
