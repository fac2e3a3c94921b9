/*
 * Shows either a small progress spinner while a zone is being created or a fixed text label,
 * inside a button's row.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.CreateZoneButtonContent(isCreating: Boolean) {
    if (isCreating) {
        // Only one child is placed in either state, so the button keeps a single element and does
        // not resize much while creating.
        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
    } else {
        Text("ساخت زون")
    }
}
