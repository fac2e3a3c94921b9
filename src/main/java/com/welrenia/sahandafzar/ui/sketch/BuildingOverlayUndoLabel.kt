/*
 * Lays out an 18 dp auto-mirrored undo icon, a 4 dp gap and a label whose wording depends on n.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.BuildingOverlayUndoLabel(n: Int) {
    // The auto-mirrored icon flips direction in right-to-left layouts.
    Icon(
        Icons.AutoMirrored.Filled.Undo,
        null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.width(4.dp))
    // Any n of 1 or less, including 0 and negatives, selects the first wording. Any n of 2 or
    // more, such as 2 or 5, selects the second.
    Text(if (n <= 1) "لغوِ رسم" else "حذفِ آخرین نقطه")
}
