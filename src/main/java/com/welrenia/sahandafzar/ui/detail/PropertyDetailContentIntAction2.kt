/*
 * A singleton callback taking one Int, which it ignores without effect.
 */
package com.welrenia.sahandafzar.ui.detail

private object PropertyDetailContentIntAction2 : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
    }
}
