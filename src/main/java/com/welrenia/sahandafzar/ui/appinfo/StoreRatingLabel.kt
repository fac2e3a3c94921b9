/*
 * Draws a gold star icon followed by a SemiBold rating label, for use inside a Row.
 */
package com.welrenia.sahandafzar.ui.appinfo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.StoreRating
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandGold

@Composable
fun RowScope.StoreRatingLabel(detectedStore: StoreRating.Store?) {
    Icon(
        imageVector = Icons.Filled.Star,
        contentDescription = null,
        tint = brandGold,
        modifier = Modifier.padding(end = 6.dp)
    )
    // When a store is given, its label is inserted into the text. A null detectedStore gives a
    // generic text instead.
    Text(
        text = detectedStore?.let { "امتیازدهی در ${it.label}" } ?: "امتیازدهی به ما",
        fontWeight = FontWeight.SemiBold
    )
}
