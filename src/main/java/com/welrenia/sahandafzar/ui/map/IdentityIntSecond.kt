/*
 * An Int function that returns its argument unchanged for any value.
 */
package com.welrenia.sahandafzar.ui.map

private object IdentityIntSecond : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
