/*
 * Exposes draft construction as a zero-argument function that returns a SketchDraft. It holds the
 * map center, view model, camera, step index, live zoom, owner and property fields, base map and
 * snap toggle, and passes them all to buildDraft whenever it is called.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

/** پیش‌نویس را از وضعیت فعلی صفحه‌ی نقشه می‌سازد. */
internal class SketchDraftBuilder(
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
) : () -> SketchDraft {
    /**
     * buildDraft runs afresh on every call and receives the same state holders each time.
     */
    override fun invoke(): SketchDraft =
        buildDraft(
            centerState, viewModel, camera, stepIndex, liveZoom, ownerName,
            propertyCode, address, mapNumber, nationalCode, contactPhone, mapProvider, snapEnabled
        )
}
