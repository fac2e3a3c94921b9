/*
 * Shows a zone's short link in the small body style, with padding and at most one line.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.AdZone
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun ZoneCardShortLinkText(zone: AdZone) {
    Text(
        zone.shortLink.orEmpty(),
        modifier = Modifier.padding(10.dp),
        maxLines = 1,
        style = MaterialTheme.typography.bodySmall,
    )
}
