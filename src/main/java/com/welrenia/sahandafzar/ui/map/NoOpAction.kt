package com.welrenia.sahandafzar.ui.map

/** An action that intentionally does nothing. */
private object NoOpAction : () -> Unit {
    /**
     * Empty on purpose; as a singleton object it needs no new instance per use.
     */
    override fun invoke() {
    }
}
