/*
 * A callable bound to one map point that reports that point's id to the property-click callback.
 */
package com.welrenia.sahandafzar.ui.map

import com.welrenia.sahandafzar.data.model.MapPoint

private class PropertyClickAction(
    private val onPropertyClick: (Int) -> Unit,
    private val point: MapPoint,
) : () -> Unit {
    override fun invoke() {
        onPropertyClick(point.id)
    }
}
