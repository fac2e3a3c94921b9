/*
 * Acts as the cleanup result of a Compose DisposableEffect. When the effect leaves composition or
 * its keys change, dispose builds a draft from the held screen state and writes it to
 * SketchDraftStore.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/** ذخیره قطعی در موقع خروج از صفحه نقشه. */
class SketchDraftDisposer(
    private val context: Context,
    private val centerState: MutableState<Pair<Double, Double>?>,
    private val viewModel: PropertySketchViewModel,
    private val camera: SketchCamera,
    private val stepIndex: MutableState<Int>,
    private val liveZoom: MutableState<Double>,
    private val ownerName: MutableState<String>,
    private val propertyCode: MutableState<String>,
    private val address: MutableState<String>,
    private val mapNumber: MutableState<String>,
    private val nationalCode: MutableState<String>,
    private val contactPhone: MutableState<String>,
    private val mapProvider: MutableState<SketchBaseMap>,
    private val snapEnabled: MutableState<Boolean>
) : DisposableEffectResult {
    /**
     * The draft is saved at once, without the 500 ms wait that saveDraftAfterDelay applies, so
     * this write does not depend on a running coroutine.
     */
    override fun dispose() {
        // The argument list matches SketchDraftBuilder's, so both paths build drafts from
        // identical inputs.
        SketchDraftStore.save(
            context,
            buildDraft(
                centerState, viewModel, camera, stepIndex, liveZoom, ownerName,
                propertyCode, address, mapNumber, nationalCode, contactPhone, mapProvider, snapEnabled
            )
        )
    }
}
