/*
 * Wraps a zone so that calling it with no arguments sends the zone's id to the preview callback.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import com.welrenia.sahandafzar.data.model.AdZone

internal class PreviewZoneAction(
    private val onPreviewZone: (Int) -> Unit,
    private val zone: AdZone,
) : () -> Unit {
    override fun invoke() {
        onPreviewZone(zone.id)
    }
}
