/*
 * Lays out one label/value line of the app-info card: a full-width row with 4 dp vertical padding,
 * the label in the secondary text colour, the value in semibold.
 */
package com.welrenia.sahandafzar.ui.appinfo

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.textSecondary

/** A label and its value on one line, as in the app-info card. */
@Composable
internal fun InfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        // Weight 1 gives the label the space left after the value is measured, so the value keeps
        // its full width at the row's end.
        Text(label, Modifier.weight(1f), color = textSecondary, style = MaterialTheme.typography.bodyMedium)
        Text(value, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
    }
}
