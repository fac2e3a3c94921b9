/*
 * Turns the id-taking generate handler into a no-argument callback fixed to one entry's property
 * id.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import com.welrenia.sahandafzar.data.model.AdCampaignItem

internal class CampaignGenerateAiCallback(
    private val onGenerateAi: Function1<Int, Unit>,
    private val item: AdCampaignItem,
) : Function0<Unit> {
    override fun invoke() {
        onGenerateAi.invoke(item.propertyId)
    }
}
