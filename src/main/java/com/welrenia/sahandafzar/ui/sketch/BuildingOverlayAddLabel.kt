/*
 * Lays out an add icon, a 6 dp gap and a bold label that numbers the next corner to record for a
 * building.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.BuildingOverlayAddLabel(n: Int) {
    // The icon has a null content description, so only the text describes the button.
    Icon(Icons.Filled.Add, null)
    Spacer(Modifier.width(6.dp))
    // The label shows n + 1, so n = 0 reads 1 and n = 3 reads 4.
    Text("ثبتِ گوشه‌ی بنا ${n + 1}", fontWeight = FontWeight.Bold)
}
