package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

/**
 * The PROPERTY branch overwrites editingNeighborId; other kinds leave it as it was.
 */
internal class NeighborKindSelectedLambda(
    private val viewModel: PropertySketchViewModel,
    private val editingNeighborId: MutableState<String?>,
) : (NeighborKind) -> Unit {
    override operator fun invoke(kind: NeighborKind) {
        // A property neighbor is added as info only and opened for editing; other kinds start a new neighbor.
        if (kind == NeighborKind.PROPERTY) {
            editingNeighborId.value = viewModel.addInfoOnlyProperty()
        } else {
            viewModel.startNewNeighbor(kind)
        }
    }
}
