/*
 * A shared, stateless callback object that does nothing when it is invoked.
 */
package com.welrenia.sahandafzar.ui.aerial

internal object NoOpActionA : (() -> Unit) {
    override fun invoke() {}
}
