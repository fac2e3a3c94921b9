/*
 * A composable function object that labels the recent-changes highlight row, reading the shared
 * Boolean state on each composition so the text switches between its on and off wording.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welrenia.sahandafzar.ui.common.Text

internal class HighlightRecentLabel(
    private val highlightRecent: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            if (highlightRecent.value) "نمایشِ تغییراتِ اخیر (سبز): روشن" else "نمایشِ تغییراتِ اخیر (سبز): خاموش",
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}
