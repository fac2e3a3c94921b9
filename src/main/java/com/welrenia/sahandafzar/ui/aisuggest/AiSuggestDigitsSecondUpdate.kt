/*
 * Keeps only digits for budgetMax; Char.isDigit also accepts other scripts' Unicode digits.
 */
package com.welrenia.sahandafzar.ui.aisuggest

internal class AiSuggestDigitsSecondUpdate(
    private val v: String,
) : (AiSuggestFormState) -> AiSuggestFormState {
    override fun invoke(it: AiSuggestFormState): AiSuggestFormState = it.copy(budgetMax = v.filter { it.isDigit() })
}
