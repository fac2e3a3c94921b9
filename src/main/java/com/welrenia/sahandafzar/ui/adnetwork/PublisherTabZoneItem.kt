/*
 * Draws the zone card at each lazy-list index. Each card's toggling, previewing and preview-ad
 * state comes from comparing the shared zone ids with that card's own zone id. Toggle and preview
 * clicks are wrapped in action objects that hold the zone, so the callbacks get its id.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welrenia.sahandafzar.data.model.AdPreview
import com.welrenia.sahandafzar.data.model.AdZone

internal class PublisherTabZoneItem(
    private val items: List<AdZone>,
    private val tokenName: String,
    private val togglingZoneId: Int?,
    private val previewingZoneId: Int?,
    private val previewZoneId: Int?,
    private val previewAd: AdPreview?,
    private val onDismissPreview: () -> Unit,
    private val onToggleZone: (Int) -> Unit,
    private val onPreviewZone: (Int) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val zone = items[index]
        ZoneCard(
            zone = zone,
            tokenName = tokenName,
            isToggling = togglingZoneId == zone.id,
            isPreviewing = previewingZoneId == zone.id,
            previewAd = previewAd.takeIf { previewZoneId == zone.id },
            onToggle = ToggleZoneAction(onToggleZone, zone),
            onPreview = PreviewZoneAction(onPreviewZone, zone),
            onDismissPreview = onDismissPreview,
        )
    }
}
