/*
 * Accepts an Int and ignores it, where a handler of this type is required.
 */
package com.welrenia.sahandafzar.ui.detail

internal data object NoOpIntSelection : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
