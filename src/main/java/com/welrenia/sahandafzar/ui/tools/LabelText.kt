package com.welrenia.sahandafzar.ui.tools

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

/**
 * Label of a preset rate option.
 */
internal class LabelText(
    private val label: String,
) {

    @Composable
    operator fun invoke() {
        // The label is shown as given, with no formatting applied here.
        Text(label)
    }
}
