/*
 * Reduces each UI state to its form and current step, then passes that pair to the wrapped
 * collector.
 */
package com.welrenia.sahandafzar.ui.submit

import kotlinx.coroutines.flow.FlowCollector

internal class SubmitPropertyViewModelFormPairCollector(
    private val collector: FlowCollector<Pair<SubmitPropertyFormState, Int>>,
) : FlowCollector<SubmitPropertyUiState> {
    override suspend fun emit(value: SubmitPropertyUiState) {
        collector.emit(value.form to value.currentStep)
    }
}
