/*
 * A stateless no-op callback taking no arguments and returning Unit.
 */
package com.welrenia.sahandafzar.ui.detail

private object PropertyDetailContentEmpty4 : Function0<Unit> {
    override fun invoke() {
    }
}
