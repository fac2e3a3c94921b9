/*
 * Exposes a UI-state flow as a flow of form and step pairs. Each collect subscribes to the
 * upstream flow again.
 */
package com.welrenia.sahandafzar.ui.submit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubmitPropertyViewModelFormPairFlow(
    private val flow: Flow<SubmitPropertyUiState>,
) : Flow<Pair<SubmitPropertyFormState, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<SubmitPropertyFormState, Int>>) {
        flow.collect(SubmitPropertyViewModelFormPairCollector(collector))
    }
}
