package com.welrenia.sahandafzar.ui.aisuggest

import com.welrenia.sahandafzar.ui.submit.PropertyKind

/**
 * Copies the form state, changing only kind to the chosen kind.
 */
internal class AiSuggestPropertyKindUpdate(
    private val kind: PropertyKind,
) : (AiSuggestFormState) -> AiSuggestFormState {
    override fun invoke(it: AiSuggestFormState): AiSuggestFormState = it.copy(kind = kind)
}
