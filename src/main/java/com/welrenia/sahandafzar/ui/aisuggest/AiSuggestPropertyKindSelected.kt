/*
 * Passes onUpdate an AiSuggestPropertyKindUpdate for the chosen kind: a state-to-state function,
 * not a finished state.
 */
package com.welrenia.sahandafzar.ui.aisuggest

import com.welrenia.sahandafzar.ui.submit.PropertyKind

internal class AiSuggestPropertyKindSelected(
    private val onUpdate: ((AiSuggestFormState) -> AiSuggestFormState) -> Unit,
) : (PropertyKind) -> Unit {
    override fun invoke(kind: com.welrenia.sahandafzar.ui.submit.PropertyKind) {
        onUpdate(AiSuggestPropertyKindUpdate(kind))
    }
}
