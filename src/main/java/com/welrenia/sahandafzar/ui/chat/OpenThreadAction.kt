package com.welrenia.sahandafzar.ui.chat

import com.welrenia.sahandafzar.data.model.ChatInboxThread

// The buyer id is only passed on when the current user owns the property.
internal class OpenThreadAction(
    private val onOpenThread: (Int, Int?, Boolean) -> Unit,
    private val thread: ChatInboxThread
) : () -> Unit {
    override fun invoke() {
        // A non-owner always passes null as buyer id; the flag says which side opened it.
        onOpenThread(
            thread.propertyId,
            if (thread.isOwner) thread.buyerId else null,
            thread.isOwner
        )
    }
}
