/*
 * Keeps the retry label as one stored composable with a RowScope receiver, so every caller passes
 * the same lambda instance.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

object PropertyMapScreenLabels {
    /**
     * The RowScope receiver lets this fill a Row-based slot, such as button content.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text("تلاش مجدد")
    }
}
