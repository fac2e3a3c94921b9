/*
 * Copies the form state with only rooms set to the given option.
 */
package com.welrenia.sahandafzar.ui.aisuggest

internal class AiSuggestRoomsUpdate(
    private val option: AiRoomsOption,
) : (AiSuggestFormState) -> AiSuggestFormState {
    override fun invoke(it: AiSuggestFormState): AiSuggestFormState = it.copy(rooms = option)
}
