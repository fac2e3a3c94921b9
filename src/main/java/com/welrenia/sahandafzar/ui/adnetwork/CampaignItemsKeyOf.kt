package com.welrenia.sahandafzar.ui.adnetwork

import com.welrenia.sahandafzar.data.model.AdCampaignItem

// Maps a list index to the key of the entry at that index.
class CampaignItemsKeyOf(
    private val key: Function1<AdCampaignItem, Any>,
    private val items: List<AdCampaignItem>,
) : Function1<Int, Any> {
    /**
     * An index outside items makes get throw IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items.get(index))
    }
}
