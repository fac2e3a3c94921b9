/*
 * Lazy-list item that turns a possibly partial ReferralResponse into the non-null arguments
 * ReferralBanner takes.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welrenia.sahandafzar.data.model.ReferralResponse

/**
 * بنر دعوت دوستان (لینک + آمار + اشتراک‌گذاری).
 */
internal class ReferralBannerItem(
    private val data: ReferralResponse,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Each nullable field gets a default: an escaped literal title, empty text and link, and
        // "ARS" as the token name; for example, null stats gives count 0 and totalEarned 0.0.
        val title = data.bannerTitle
            ?: "\u062f\u0648\u0633\u062a\u0627\u0646\u200c\u062a\u0627\u0646 \u0631\u0627 \u062f\u0639\u0648\u062a \u06a9\u0646\u06cc\u062f"
        val text = data.bannerText ?: ""
        val link = data.link ?: ""
        val count = data.stats?.count ?: 0
        ReferralBanner(
            title,
            text,
            link,
            count,
            data.stats?.totalEarned ?: 0.0,
            data.tokenName ?: "ARS",
        )
    }
}
