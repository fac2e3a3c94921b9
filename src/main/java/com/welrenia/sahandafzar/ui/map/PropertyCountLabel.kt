/*
 * Shows the number of points in the map state as white semi-bold label text, padded 12 dp
 * horizontally and 6 dp vertically.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text

@Composable
private fun PropertyCountLabel(uiState: State<MapUiState>) {
    Text(
        "${uiState.value.points.size} ملک",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
        color = Color.White,
    )
}
