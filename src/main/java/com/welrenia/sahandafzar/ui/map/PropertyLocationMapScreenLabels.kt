/*
 * Holds the open-in-maps button's content as stored composable values: a fixed text label and an
 * external-link icon. Because they are vals in an object, every caller reuses the same lambda
 * instances as slot content.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

object PropertyLocationMapScreenLabels {
    internal val openInMapsLabel: @Composable () -> Unit = {
        Text("باز کردن در اپ نقشه")
    }

    /**
     * A null content description marks this icon decorative, so accessibility services skip it.
     */
    internal val openInMapsIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.OpenInNew, null)
    }
}
