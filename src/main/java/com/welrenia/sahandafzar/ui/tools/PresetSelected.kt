/*
 * Sets the shared rate percent to a fixed preset value when invoked with no arguments, replacing
 * any value set before.
 */
package com.welrenia.sahandafzar.ui.tools

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Applies a preset rate percent.
 */
internal class PresetSelected(
    private val preset: Float,
    private val ratePercent: MutableState<Float>,
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        ratePercent.value = preset
    }
}
