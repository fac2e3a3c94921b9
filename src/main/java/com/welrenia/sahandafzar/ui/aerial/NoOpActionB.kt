/*
 * A callback object, visible only inside this file, that does nothing.
 */
package com.welrenia.sahandafzar.ui.aerial

private object NoOpActionB : (() -> Unit) {
    override fun invoke() {}
}
