/*
 * Draws the uid as bold, title-style text inside a row, with the text taking the width the row's
 * other children leave free.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text

class MyWalletUidCardTextLambda(private val rowScope: RowScope, private val uid: String) {
    @Composable
    operator fun invoke() {
        // Using apply makes the captured RowScope the receiver, and that receiver is what allows
        // weight to be used here.
        rowScope.apply {
            Text(
                text = uid,
                modifier = Modifier
                    .weight(
                        weight = 1f
                    )
                    .padding(vertical = 10.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
