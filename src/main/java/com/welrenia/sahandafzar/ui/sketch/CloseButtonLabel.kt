/*
 * Renders a fixed label as a singleton composable that can be passed wherever a RowScope content
 * lambda is expected.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

internal object CloseButtonLabel : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text("بستن")
    }
}
