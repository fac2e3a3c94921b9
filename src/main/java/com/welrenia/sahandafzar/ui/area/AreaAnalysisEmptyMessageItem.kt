/*
 * Shows one padded text line in the secondary colour inside a lazy list, taking its wording from
 * the analysis response when one exists and from a fixed built-in sentence otherwise.
 */
package com.welrenia.sahandafzar.ui.area

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.model.AreaAnalysisResponse
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.textSecondary

@Composable
fun LazyItemScope.AreaAnalysisEmptyMessageItem(
    stats: AreaAnalysisResponse?,
) {
            // The safe call and elvis fall back to the built-in sentence when stats is null or its
            // message is null, so a missing response still renders text.
            Text(
                stats?.message
                    ?: "آگهی فعال کافی برای این فیلتر پیدا نشد. یک منطقه‌ی بزرگ‌تر یا فیلتر بازتر را امتحان کنید.",
                modifier = Modifier.padding(24.dp),
                color = textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
}
