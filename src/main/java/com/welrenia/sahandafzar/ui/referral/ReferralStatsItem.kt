/*
 * Lazy-list item that fills in defaults for missing ReferralResponse fields and passes them to
 * ReferralStatsRow.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welrenia.sahandafzar.data.model.ReferralResponse

/**
 * ردیف آمار معرفی‌ها، درآمد کل و پاداش هر دعوت.
 */
internal class ReferralStatsItem(
    private val data: ReferralResponse,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Null stats, bonus or token name become 0, 0.0, 0.0 and "ARS", so the row always gets
        // non-null values.
        val count = data.stats?.count ?: 0
        val totalEarned = data.stats?.totalEarned ?: 0.0
        ReferralStatsRow(
            count,
            totalEarned,
            data.bonus ?: 0.0,
            data.tokenName ?: "ARS",
        )
    }
}
