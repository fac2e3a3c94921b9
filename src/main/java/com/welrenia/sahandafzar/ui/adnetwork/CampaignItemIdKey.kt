package com.welrenia.sahandafzar.ui.adnetwork

import com.welrenia.sahandafzar.data.model.AdCampaignItem

// List key of a campaign entry: its property id.
internal object CampaignItemIdKey : Function1<AdCampaignItem, Any> {
    /**
     * Lazy list keys must be unique, so repeated property ids would throw.
     */
    override fun invoke(item: AdCampaignItem): Any {
        return item.propertyId
    }
}
