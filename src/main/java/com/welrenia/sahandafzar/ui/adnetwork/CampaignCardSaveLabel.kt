/*
 * Chooses the save button's content from one flag fixed at construction, so the caller rebuilds
 * this object whenever a save starts or finishes.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text

// Content of the campaign card's save button: a spinner while saving, otherwise the label.
internal class CampaignCardSaveLabel(
    private val isSaving: Boolean,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        if (isSaving) {
            // Same 18 dp size and 2 dp stroke as the AI button's spinner.
            CircularProgressIndicator(
                modifier =
                    Modifier.size(
                        18.dp,
                    ),
                strokeWidth = 2.dp,
            )
        } else {
            // Shown whenever no save is running.
            Text(
                text = "ذخیره",
            )
        }
    }
}
