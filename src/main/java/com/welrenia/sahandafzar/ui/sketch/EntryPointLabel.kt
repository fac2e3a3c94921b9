/*
 * Renders a fixed label as a singleton no-argument composable, reusable as slot content.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

internal object EntryPointLabel : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The label text is written as Unicode escape sequences.
        Text("\u0648\u0631\u0648\u062f\u0650 \u062f\u0633\u062a\u06cc\u0650 \u0645\u062e\u062a\u0635\u0627\u062a (\u062d\u0631\u0641\u0647\u200c\u0627\u06cc)")
    }
}
