/*
 * Button content chosen by a Boolean captured when the object is built: a small spinner while
 * sending, otherwise a send icon.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * محتوای دکمه‌ی ارسال: در حال ارسال نشانگر پیشرفت، وگرنه آیکون ارسال.
 */
internal class InviteBySmsSendIcon(
    private val isSending: Boolean,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(button: RowScope) {
        // Because isSending is fixed per instance, a new instance is needed to change what is
        // drawn; the RowScope argument is not used.
        if (isSending) {
            // Both branches are 18.dp, so the button keeps its size when the spinner and icon
            // swap.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                Icons.Default.Send,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
    }
}
