/*
 * Referral screen state starts loading with no data; invite sending and code applying each keep
 * their own busy flag and result message.
 */
package com.welrenia.sahandafzar.ui.referral

import com.welrenia.sahandafzar.data.model.ReferralResponse

data class ReferralUiState(
    val isLoading: Boolean = true,
    val data: ReferralResponse? = null,
    val errorMessage: String? = null,
    val isSendingInvite: Boolean = false,
    val inviteResultMessage: String? = null,
    val isApplyingCode: Boolean = false,
    val applyCodeResultMessage: String? = null,
)
