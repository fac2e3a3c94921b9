/*
 * Composable lambda that renders the given filter option's label as text, usable as a chip label.
 */
package com.welrenia.sahandafzar.ui.area

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

internal class DealChipLabel(
    private val option: AreaAnalysisFilterOption
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(option.label)
    }
}
