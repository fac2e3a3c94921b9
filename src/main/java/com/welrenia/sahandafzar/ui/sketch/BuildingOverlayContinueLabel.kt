/*
 * Supplies one text label for a Row, with one wording when the building list is empty and another
 * otherwise.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.BuildingOverlayContinueLabel(buildings: List<SketchBuilding>) {
    Text(if (buildings.isEmpty()) "بنا ندارم؛ ادامه" else "ادامه")
}
