/*
 * Sets budgetMin to the typed text's digits only: "1,200" becomes "1200".
 */
package com.welrenia.sahandafzar.ui.aisuggest

internal class AiSuggestDigitsFirstUpdate(
    private val v: String,
) : (AiSuggestFormState) -> AiSuggestFormState {
    override fun invoke(it: AiSuggestFormState): AiSuggestFormState = it.copy(budgetMin = v.filter { it.isDigit() })
}
