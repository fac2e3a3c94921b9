/*
 * Shared singleton callback that returns Unit and has no effect when invoked.
 */
package com.welrenia.sahandafzar.ui.list

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
