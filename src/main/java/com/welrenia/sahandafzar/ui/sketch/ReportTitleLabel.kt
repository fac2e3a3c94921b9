/*
 * Renders a fixed title as a singleton slot composable.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

internal object ReportTitleLabel : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The color comes from the theme's onSurface, which suits content placed on surface
        // backgrounds.
        Text("گزارشِ تغییر/اشکالِ نقشه", color = MaterialTheme.colorScheme.onSurface)
    }
}
