/*
 * A zero-argument callback object; its invoke returns Unit and does nothing.
 */
package com.welrenia.sahandafzar.ui.favorites

/**
 * Shared no-op callback; one singleton instance serves every empty action slot.
 */
internal object AccountPropertySketchClickNoOp : () -> Unit {
    override fun invoke() = Unit
}
