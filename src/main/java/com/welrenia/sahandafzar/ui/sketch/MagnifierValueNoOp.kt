/*
 * An Int callback that ignores its argument and does nothing.
 */
package com.welrenia.sahandafzar.ui.sketch

internal object MagnifierValueNoOp : (Int) -> Unit {
    override fun invoke(vertex: Int) = Unit
}
