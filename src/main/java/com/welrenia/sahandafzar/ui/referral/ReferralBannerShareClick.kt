/*
 * Click callback that builds a plain-text share message and opens the system chooser, using title
 * as the chooser heading.
 */
package com.welrenia.sahandafzar.ui.referral

import android.content.Context
import android.content.Intent

/**
 * اشتراک گذاری متن دعوت به وسیله‌ی intent سیستم.
 */
internal class ReferralBannerShareClick(
    private val context: Context,
    private val title: String,
    private val text: String,
    private val link: String,
) : () -> Unit {
    override fun invoke() {
        context.run {
            val shareText = buildString {
                // Blank text is skipped, so the message is just the link; for example, text "Join"
                // gives "Join\n" followed by the link.
                if (text.isNotBlank()) {
                    append(text)
                    append("\n")
                }
                append(link)
            }
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareText)
            }
            // createChooser shows the picker every time instead of using a default app.
            context.startActivity(Intent.createChooser(intent, title))
        }
    }
}
