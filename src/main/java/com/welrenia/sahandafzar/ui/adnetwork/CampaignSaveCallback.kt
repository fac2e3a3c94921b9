/*
 * Adapts the id-first save handler to the card's three-argument callback, prepending the bound
 * entry's property id before enabled, budget and cpc.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import com.welrenia.sahandafzar.data.model.AdCampaignItem

internal class CampaignSaveCallback(
    private val onSave: Function4<Int, Boolean, Double, Double, Unit>,
    private val item: AdCampaignItem,
) : Function3<Boolean, Double, Double, Unit> {
    override fun invoke(
        enabled: Boolean,
        budget: Double,
        cpc: Double,
    ) {
        onSave.invoke(item.propertyId, enabled, budget, cpc)
    }
}
