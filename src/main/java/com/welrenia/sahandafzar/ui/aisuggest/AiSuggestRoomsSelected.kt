/*
 * Forwards a chosen rooms option to onUpdate wrapped as AiSuggestRoomsUpdate.
 */
package com.welrenia.sahandafzar.ui.aisuggest

internal class AiSuggestRoomsSelected(
    private val onUpdate: ((AiSuggestFormState) -> AiSuggestFormState) -> Unit,
) : (AiRoomsOption) -> Unit {
    override fun invoke(v: AiRoomsOption) {
        onUpdate(AiSuggestRoomsUpdate(v))
    }
}
