package com.welrenia.sahandafzar.ui.adnetwork

import com.welrenia.sahandafzar.data.model.AdCampaignItem

// Maps a list index to the content type of the entry at that index.
class CampaignItemsContentTypeOf(
    private val contentType: Function1<AdCampaignItem, Any?>,
    private val items: List<AdCampaignItem>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws IndexOutOfBoundsException from get before contentType runs.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
