/*
 * A singleton zero-argument callback whose invoke does nothing.
 */
package com.welrenia.sahandafzar.ui.detail

private object PropertyDetailContentEmpty1 : Function0<Unit> {
    override fun invoke() {
    }
}
