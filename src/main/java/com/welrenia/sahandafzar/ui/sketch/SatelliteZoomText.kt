/*
 * Shows the current satellite max zoom as a status line, reading satelliteMaxZoom.value during
 * composition so the text updates whenever the value changes.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun SatelliteZoomText(satelliteMaxZoom: MutableState<Int>) {
    Text(
        "وضوحِ تصویرِ ماهواره: زوم ${satelliteMaxZoom.value}",
        color = MaterialTheme.colorScheme.onSurface,
    )
}
