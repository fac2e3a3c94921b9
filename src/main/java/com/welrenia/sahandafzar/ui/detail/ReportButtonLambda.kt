/*
 * Draws a full-width text button with a fixed label that triggers the report callback, with 20 dp
 * top padding separating it from the section above.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ReportButtonLambda(private val onReportClick: () -> Unit) {
  @Composable
  operator fun invoke() {
    TextButton(onClick = onReportClick, modifier = Modifier.fillMaxWidth().padding(top = 20.dp)) {
      Text(text = "گزارش آگهی")
    }
  }
}
