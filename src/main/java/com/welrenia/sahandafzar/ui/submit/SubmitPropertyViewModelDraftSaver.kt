package com.welrenia.sahandafzar.ui.submit

import kotlinx.coroutines.flow.FlowCollector

internal class SubmitPropertyViewModelDraftSaver(
    private val model: SubmitPropertyViewModel,
) : FlowCollector<Pair<SubmitPropertyFormState, Int>> {
    override suspend fun emit(value: Pair<SubmitPropertyFormState, Int>) {
        val (form, step) = value
        // An untouched form on the first step is not worth keeping as a draft.
        val isBlank = form == SubmitPropertyFormState()
        // Drafts are saved only when no edit id is set and no submit result exists yet, so a
        // finished submission is not saved again.
        if (model.editPropertyId == null &&
            model._uiState.value.savedPost == null &&
            !(isBlank && step == 1)
        ) {
            model.draftStore.save(form.toDraftDto(step))
        }
    }
}
