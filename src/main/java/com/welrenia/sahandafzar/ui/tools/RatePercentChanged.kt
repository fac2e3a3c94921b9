package com.welrenia.sahandafzar.ui.tools

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Stores the rate percent chosen on the slider.
 */
internal class RatePercentChanged(
    private val ratePercent: MutableState<Float>,
) : Lambda<Unit>(1), (Float) -> Unit {

    override fun invoke(v: Float) {
        // No clamping or rounding here; the value is stored as reported.
        ratePercent.value = v
    }
}
