/*
 * Binds one radius value to a selection callback for use as a click handler.
 */
package com.welrenia.sahandafzar.ui.map

private class RadiusSelectAction(
    private val onSelect: (Int) -> Unit,
    private val radius: Int,
) : () -> Unit {
    override fun invoke() {
        onSelect(radius)
    }
}
