/*
 * Click callback that puts the invite link on the clipboard as an AnnotatedString and then shows a
 * short toast.
 */
package com.welrenia.sahandafzar.ui.referral

import android.content.Context
import android.widget.Toast

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

/**
 * کپی لینک دعوت در clipboard و نمایش پیام کوتاه.
 */
internal class ReferralBannerCopyClick(
    private val clipboard: ClipboardManager,
    private val link: String,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(link))
        // Nothing is checked first, so the toast still appears when link is empty.
        Toast.makeText(context, "\u0644\u06CC\u0646\u06A9 \u06A9\u067E\u06CC \u0634\u062F", Toast.LENGTH_SHORT).show()
    }
}
