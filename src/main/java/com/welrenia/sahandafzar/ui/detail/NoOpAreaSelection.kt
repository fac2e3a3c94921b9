/*
 * Accepts two nullable Ints and a nullable String and does nothing with them.
 */
package com.welrenia.sahandafzar.ui.detail

internal data object NoOpAreaSelection : (Int?, Int?, String?) -> Unit {
    override fun invoke(
        p1: Int?,
        p2: Int?,
        p3: String?,
    ) = Unit
}
