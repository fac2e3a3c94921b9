/*
 * Parameterless function object that does nothing and returns Unit.
 */
package com.welrenia.sahandafzar.ui.sketch

internal object SketchGoogleOverlaysNoOp2 : () -> Unit {
    override fun invoke() = Unit
}
