/*
 * Closes the new-sketch prompt and then starts a fresh sketch through startNewSketch. Every
 * captured state holder is handed over unchanged: the form fields, map focus, neighbour editing
 * id, found-place flag, step index, moving id and fit nonce. These are the same MutableState
 * objects the screen reads, so whatever startNewSketch writes into them shows up directly in the
 * UI.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class HideNewSketchAndStartAction(
    private val showNewSketch: MutableState<Boolean>,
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
        // The prompt flag is cleared before startNewSketch runs, so the prompt is already closed
        // even if that call throws.
        showNewSketch.value = false
        // All arguments are passed by name. Context goes to the ctx parameter, and every other
        // argument goes to the parameter with its own name.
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
