/*
 * Draws the invite link as one white line that takes the row's leftover width and ends in an
 * ellipsis when it is too long.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text

/**
 * متن لینک دعوت در یک خط با برش انتهایی.
 */
internal class ReferralBannerLinkText(
    private val thisRow: RowScope,
    private val link: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val bodySmall = MaterialTheme.typography.bodySmall
        // weight(1f) needs the RowScope held in thisRow because this lambda has no receiver; with
        // it the text gets the space left after unweighted siblings, and maxLines 1 with Ellipsis
        // cuts long links.
        Text(
            text = link,
            modifier = with(thisRow) { Modifier.weight(1f) }
                .padding(vertical = 10.dp, horizontal = 0.dp),
            style = bodySmall,
            color = Color.White,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
