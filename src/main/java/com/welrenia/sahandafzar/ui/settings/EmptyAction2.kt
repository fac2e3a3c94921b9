/*
 * Private no-op function object; invoking it does nothing and returns Unit.
 */
package com.welrenia.sahandafzar.ui.settings

private object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
