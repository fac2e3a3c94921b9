/*
 * Stateless no-argument callback; calling invoke has no effect at all.
 */
package com.welrenia.sahandafzar.ui.sketch

private object EmptyAction26 : () -> Unit {
    override fun invoke() {
    }
}
