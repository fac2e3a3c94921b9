package com.welrenia.sahandafzar.ui.chat

import com.welrenia.sahandafzar.data.model.ChatInboxThread

// Stable list key for an inbox thread: property, buyer and owner ids.
internal object InboxThreadKey : (ChatInboxThread) -> Any {
    override fun invoke(it: ChatInboxThread): Any {
        // Hyphens keep ids apart: 1-23-4 never equals 12-3-4.
        return "${it.propertyId}-${it.buyerId}-${it.ownerId}"
    }
}
