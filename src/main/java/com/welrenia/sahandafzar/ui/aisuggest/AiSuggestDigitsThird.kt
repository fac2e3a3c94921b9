package com.welrenia.sahandafzar.ui.aisuggest

/**
 * Passes areaTarget input to onUpdate wrapped in AiSuggestDigitsThirdUpdate.
 */
internal class AiSuggestDigitsThird(
    private val onUpdate: ((AiSuggestFormState) -> AiSuggestFormState) -> Unit,
) : (String) -> Unit {
    override fun invoke(v: String) {
        onUpdate(AiSuggestDigitsThirdUpdate(v))
    }
}
