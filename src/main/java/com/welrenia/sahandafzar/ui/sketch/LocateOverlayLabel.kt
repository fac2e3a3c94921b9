/*
 * Fills a Row-based locate button with an 18 dp leading indicator, a 6 dp gap and a fixed text
 * label. The indicator depends on locating: it is a spinner while locating is true and a location
 * icon otherwise.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.LocateOverlayLabel(locating: Boolean) {
    if (locating) {
        // No progress value is passed, so the spinner is indeterminate. Its 18 dp size matches the
        // icon's size, so the label does not shift when the state changes.
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            strokeWidth = 2.dp,
        )
    } else {
        Icon(
            Icons.Filled.MyLocation,
            null,
            modifier = Modifier.size(18.dp),
        )
    }
    // The gap and the label are the same in both states.
    Spacer(Modifier.width(6.dp))
    Text("موقعیت من")
}
