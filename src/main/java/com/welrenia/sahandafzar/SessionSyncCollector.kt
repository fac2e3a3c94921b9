/*
 * Reacts to each value of a Boolean connectivity flow but acts only on an offline-to-online edge.
 * The edge is found by comparing against a previous-value cell the caller owns. On an edge, the
 * profile is re-fetched if a session token exists, and RefreshBus is then notified.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.State

import com.welrenia.sahandafzar.data.connectivity.RefreshBus
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.session.UserSession

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

/**
 * Fires every time the device transitions offline→online (false→true).
 *
 * On reconnect:
 *   1. If logged in: re-fetches the user profile and saves name, phone & avatar
 *   2. Notifies RefreshBus of the reconnect
 */
internal class SessionSyncCollector(
    private val previouslyOnline: Ref.ObjectRef<Boolean?>,
    private val sessionState: State<UserSession?>,
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // This needs a prior value of exactly false, so no emission counts while the cell holds
        // null: false then true fires, but null then true does not.
        val wentOnline = value && previouslyOnline.element == false
        // The cell is updated before the early return, so every emission becomes the next
        // baseline.
        previouslyOnline.element = value

        if (!wentOnline) return

        val token = sessionState.value?.token

        if (token != null) {
            // Any non-success result is ignored, and RefreshBus is still notified below.
            when (val result = authRepository.getMe(token)) {
                is ApiResult.Success -> {
                    val user = result.data
                    sessionManager.save(token, user.displayName, user.phone, user.avatarUrl)
                }

                else -> {}
            }
        }

        RefreshBus.notifyReconnected()
    }
}
