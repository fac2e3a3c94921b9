/*
 * Forwards a selected, possibly null, id to onUpdate as an AiSuggestIdUpdate.
 */
package com.welrenia.sahandafzar.ui.aisuggest

internal class AiSuggestIdSelected(
    private val onUpdate: ((AiSuggestFormState) -> AiSuggestFormState) -> Unit,
) : (Int?) -> Unit {
    override fun invoke(integer: Int?) {
        onUpdate(AiSuggestIdUpdate(integer))
    }
}
