/*
 * An Int function that returns its argument negated, so 5 becomes -5.
 */
package com.welrenia.sahandafzar.ui.map

private object NegateIntSecond : (Int) -> Int {
    override fun invoke(value: Int): Int = -value
}
