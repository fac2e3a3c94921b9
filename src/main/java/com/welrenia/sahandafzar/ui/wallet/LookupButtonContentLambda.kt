/*
 * Supplies the content of the lookup button: a small spinner while a lookup is running, and
 * otherwise a short text label.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text

class LookupButtonContentLambda(private val isLookingUp: Boolean) {
    @Composable
    operator fun invoke(
        buttonScope: RowScope
    ) {
        if (isLookingUp) {
            // The spinner takes the surrounding content color, so it matches what the button would
            // draw as text, at 18dp with a 2dp stroke.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = LocalContentColor.current,
                strokeWidth = 2.dp,
            )
        } else {
            Text("بررسی")
        }
    }
}
