/*
 * Broadcasts reconnect events to current collectors only, with no replay; the one extra buffer
 * slot lets emit return without waiting on a slow collector.
 */
package com.welrenia.sahandafzar.data.connectivity

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object RefreshBus {
    private val _reconnected = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val reconnected: SharedFlow<Unit> = _reconnected.asSharedFlow()
    suspend fun notifyReconnected() { _reconnected.emit(Unit) }
}
