package com.welrenia.sahandafzar.ui.aisuggest

/**
 * Passes rangeThird input to onUpdate wrapped in AiSuggestDigitsThirdUpdate.
 */
private class AiSuggestDigitsThird(
    private val onUpdate: ((AiSuggestFormState) -> AiSuggestFormState) -> Unit,
) : (String) -> Unit {
    override fun invoke(v: String) {
        onUpdate(AiSuggestDigitsThirdUpdate(v))
    }
}
