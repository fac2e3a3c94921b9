/*
 * Renders the status line for the OSM building-and-wall layer, picking one of two fixed labels
 * from showOsmDetails and drawing it in the theme's onSurface color.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun OsmDetailsText(showOsmDetails: MutableState<Boolean>) {
    Text(
        if (showOsmDetails.value) "ساختمان و دیوارِ OSM: روشن"
        else "ساختمان و دیوارِ OSM: خاموش",
        color = MaterialTheme.colorScheme.onSurface,
    )
}
