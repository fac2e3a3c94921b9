package com.welrenia.sahandafzar.ui.aisuggest

/**
 * Passes the selected id, null included, on as an update.
 */
private class AiSuggestIdSelected(
    private val onUpdate: ((AiSuggestFormState) -> AiSuggestFormState) -> Unit,
) : (Int?) -> Unit {
    override fun invoke(integer: Int?) {
        onUpdate(AiSuggestIdUpdate(integer))
    }
}
