/*
 * Supplies fixed Persian button captions as composable lambdas with a RowScope receiver, so each
 * can be passed directly into a button's row content slot.
 */
package com.welrenia.sahandafzar.ui.crash

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

/**
 * Button contents used by the crash report screen.
 */
internal object CrashReportScreenLabels {
    internal val copyErrorLabel: @Composable RowScope.() -> Unit = {
        Text(text = "کپی متن خطا")
    }

    /**
     * Both captions are hard-coded strings rather than string resources.
     */
    internal val continueUsingAppLabel: @Composable RowScope.() -> Unit = {
        Text(text = "ادامه استفاده از اپ")
    }
}
