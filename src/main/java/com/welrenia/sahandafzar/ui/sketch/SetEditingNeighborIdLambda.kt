/*
 * Stores the id it receives in the shared editingNeighborId state, replacing any earlier value.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

// neighbors
internal class SetEditingNeighborIdLambda(
    private val editingNeighborId: MutableState<String?>,
) : (String) -> Unit {
    override operator fun invoke(id: String) {
        editingNeighborId.value = id
    }
}
