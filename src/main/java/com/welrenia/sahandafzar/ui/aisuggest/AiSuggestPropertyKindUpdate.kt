package com.welrenia.sahandafzar.ui.aisuggest

import com.welrenia.sahandafzar.ui.submit.PropertyKind

/**
 * Copies the form state, changing only propertyKind to the chosen kind.
 */
private class AiSuggestPropertyKindUpdate(
    private val kind: PropertyKind,
) : (AiSuggestFormState) -> AiSuggestFormState {
    override fun invoke(it: AiSuggestFormState): AiSuggestFormState = it.copy(propertyKind = kind)
}
