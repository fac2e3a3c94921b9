/*
 * Integer mapping that negates a value and divides it by six.
 */
package com.welrenia.sahandafzar.ui.list

private object NegateAndDivideBySix : (Int) -> Int {
    /**
     * Integer division truncates toward zero, so 20 gives -3 and 5 gives 0.
     */
    override fun invoke(value: Int): Int = -value / 6
}
