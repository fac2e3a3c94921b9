/*
 * Fills a Row-based button with an 18 dp add icon, a 4 dp gap and a text label whose wording
 * depends on whether the building list is empty.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.BuildingOverlayAddButtonLabel(buildings: List<SketchBuilding>) {
    Icon(
        Icons.Filled.Add,
        null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.width(4.dp))
    // An empty list selects the first wording. A list with one or more buildings, of any count,
    // selects the second.
    Text(if (buildings.isEmpty()) "افزودنِ بنا" else "بنای دیگر")
}
