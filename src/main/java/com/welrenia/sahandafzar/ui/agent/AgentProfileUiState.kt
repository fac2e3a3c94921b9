/*
 * Immutable snapshot of the agent profile screen: load status or error, profile and listings, the
 * phone once revealed, busy flags for two actions, and a pending toast message.
 */
package com.welrenia.sahandafzar.ui.agent

import com.welrenia.sahandafzar.data.model.AgentProfileResponse
import com.welrenia.sahandafzar.data.model.PropertyPost

data class AgentProfileUiState(
    val isLoading: Boolean = true,
    val profile: AgentProfileResponse? = null,
    val error: String? = null,
    val listings: List<PropertyPost> = emptyList(),
    val revealedPhone: String? = null,
    val isRevealingPhone: Boolean = false,
    val isSubmittingReview: Boolean = false,
    val toast: String? = null,
)
