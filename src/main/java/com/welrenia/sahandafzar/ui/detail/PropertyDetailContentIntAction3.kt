/*
 * A one-argument Int callback object; invoking it has no effect.
 */
package com.welrenia.sahandafzar.ui.detail

private object PropertyDetailContentIntAction3 : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
    }
}
