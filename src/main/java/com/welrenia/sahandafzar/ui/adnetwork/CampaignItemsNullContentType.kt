package com.welrenia.sahandafzar.ui.adnetwork

import com.welrenia.sahandafzar.data.model.AdCampaignItem

// Default content type for list entries: none.
object CampaignItemsNullContentType : Function1<AdCampaignItem, Void?> {
    /**
     * Null for every entry puts all cards in one content type.
     */
    override fun invoke(item: AdCampaignItem): Void? {
        return null
    }
}
