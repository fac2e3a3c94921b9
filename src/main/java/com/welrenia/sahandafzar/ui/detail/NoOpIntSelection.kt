package com.welrenia.sahandafzar.ui.detail

/**
 * Accepts an Int selection and does nothing with it.
 */
private data object NoOpIntSelection : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
