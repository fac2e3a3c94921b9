/*
 * A string callback that ignores its argument and does nothing.
 */
package com.welrenia.sahandafzar.ui.sketch

internal object MagnifierTextNoOp : (String) -> Unit {
    override fun invoke(lat: String) = Unit
}
