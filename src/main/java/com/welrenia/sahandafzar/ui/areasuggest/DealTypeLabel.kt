/*
 * Wraps one deal type as a composable lambda object that renders that deal's label through Text.
 */
package com.welrenia.sahandafzar.ui.areasuggest

import androidx.compose.runtime.Composable

import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.submit.DealType

private class DealTypeLabel(private val deal: DealType) : @Composable () -> Unit {
    @Composable
    override fun invoke() = Text(deal.label)
}
