package com.welrenia.sahandafzar.ui.settings

/**
 * Private to this file, so another same-named object here compiles; invoking does nothing.
 */
private object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
