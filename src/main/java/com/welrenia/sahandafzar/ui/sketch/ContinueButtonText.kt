/*
 * Shows a fixed Persian label meaning "the property is here; continue" inside a row.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
fun RowScope.ContinueButtonText() {
    Text("ملک همین‌جاست؛ ادامه")
}
