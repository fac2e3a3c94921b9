/*
 * Accepts two Doubles and a String and does nothing with them.
 */
package com.welrenia.sahandafzar.ui.detail

internal data object NoOpLocationCallback : (Double, Double, String) -> Unit {
    override fun invoke(
        p1: Double,
        p2: Double,
        p3: String,
    ) = Unit
}
