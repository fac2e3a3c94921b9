/*
 * Renders a Persian heading that asks whether to start again.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RestartQuestionText() {
    Text("شروعِ دوباره؟")
}
