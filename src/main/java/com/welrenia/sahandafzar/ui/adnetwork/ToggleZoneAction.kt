/*
 * Wraps a zone so that calling it with no arguments sends the zone's id to the toggle callback.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import com.welrenia.sahandafzar.data.model.AdZone

internal class ToggleZoneAction(
    private val onToggleZone: (Int) -> Unit,
    private val zone: AdZone,
) : () -> Unit {
    override fun invoke() {
        onToggleZone(zone.id)
    }
}
