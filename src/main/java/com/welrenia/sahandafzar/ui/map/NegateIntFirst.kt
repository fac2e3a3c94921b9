package com.welrenia.sahandafzar.ui.map

/** Returns the negated offset. */
private object NegateIntFirst : (Int) -> Int {
    /**
     * Example: 24 becomes -24; Int.MIN_VALUE overflows and stays Int.MIN_VALUE.
     */
    override fun invoke(value: Int): Int = -value
}
