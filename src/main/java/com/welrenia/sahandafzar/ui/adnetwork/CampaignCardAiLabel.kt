/*
 * Chooses the AI button's content from one flag fixed at construction, so the caller rebuilds this
 * object whenever generation starts or stops.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text

// Content of the campaign card's AI button: a spinner while generating, otherwise the label.
internal class CampaignCardAiLabel(
    private val isGeneratingAi: Boolean,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        if (isGeneratingAi) {
            // An 18 dp spinner with a 2 dp stroke takes the label's place inside the button row.
            CircularProgressIndicator(
                modifier =
                    Modifier.size(
                        18.dp,
                    ),
                strokeWidth = 2.dp,
            )
        } else {
            // Shown whenever no generation is running.
            Text(
                text = "🤖 تولید با هوش مصنوعی",
            )
        }
    }
}
