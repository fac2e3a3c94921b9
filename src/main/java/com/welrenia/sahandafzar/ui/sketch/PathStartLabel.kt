/*
 * Renders a single fixed label through the common Text composable as a singleton no-argument
 * composable object.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

internal object PathStartLabel : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("\u0627\u0628\u062a\u062f\u0627\u06cc \u0645\u0633\u06cc\u0631 (\u0646\u0642\u0637\u0647 \u06f1)")
    }
}
