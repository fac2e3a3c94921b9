/*
 * Dismisses the restore prompt and starts a new sketch in its place, passing every captured state
 * holder through to startNewSketch unchanged. The owner, code, address, map number, national code
 * and phone fields are shared MutableState objects. The map focus, neighbour editing id,
 * found-place flag, step index, moving id and fit nonce are shared the same way, so
 * startNewSketch's writes reach the screen directly.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class StartNewSketchAfterHideAction(
    private val showRestorePrompt: MutableState<Boolean?>,
    private val viewModel: PropertySketchViewModel,
    private val context: Context,
    private val ownerName: MutableState<String>,
    private val propertyCode: MutableState<String>,
    private val address: MutableState<String>,
    private val mapNumber: MutableState<String>,
    private val nationalCode: MutableState<String>,
    private val contactPhone: MutableState<String>,
    private val mapFocus: MutableState<SketchMapFocus?>,
    private val editingNeighborId: MutableState<String?>,
    private val userFoundPlace: MutableState<Boolean>,
    private val stepIndex: MutableState<Int>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val movingId: MutableState<String?>,
    private val fitNonce: MutableState<Long>,
) : () -> Unit {
    override fun invoke() {
        // The restore prompt is cleared first, so it stays closed even if startNewSketch throws.
        showRestorePrompt.value = false
        // This call matches the one in HideNewSketchAndStartAction argument for argument. The only
        // difference between the two actions is which prompt flag is cleared above.
        startNewSketch(
            viewModel = viewModel,
            ctx = context,
            ownerName = ownerName,
            propertyCode = propertyCode,
            address = address,
            mapNumber = mapNumber,
            nationalCode = nationalCode,
            contactPhone = contactPhone,
            mapFocus = mapFocus,
            editingNeighborId = editingNeighborId,
            userFoundPlace = userFoundPlace,
            stepIndex = stepIndex,
            scope = scope,
            snackbarHostState = snackbarHostState,
            movingId = movingId,
            fitNonce = fitNonce,
        )
    }
}
