/*
 * Renders a fixed label through the common Text composable as a singleton no-argument composable.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

internal object OptionalDescriptionsLabel : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The label text is stored as Unicode escapes.
        Text("\u062a\u0648\u0636\u06cc\u062d\u0627\u062a (\u0627\u062e\u062a\u06cc\u0627\u0631\u06cc)")
    }
}
