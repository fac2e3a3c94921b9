/*
 * Shows the zone-creation card and allows creation only while fewer zones exist than maxZones; for
 * example, 3 zones with maxZones 3 gives canCreate false.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welrenia.sahandafzar.data.model.AdZone

@Composable
internal fun LazyItemScope.PublisherTabCreateZoneItem(
    isCreatingZone: Boolean,
    zones: List<AdZone>,
    maxZones: Int,
    onCreateZone: (String, String) -> Unit,
) {
    CreateZoneCard(
        isCreating = isCreatingZone,
        canCreate = zones.size < maxZones,
        onCreateZone = onCreateZone,
    )
}
