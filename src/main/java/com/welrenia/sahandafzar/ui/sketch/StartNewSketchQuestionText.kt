/*
 * Renders the Persian question asking whether to start a new sketch.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun StartNewSketchQuestionText() {
    Text("شروعِ کروکیِ جدید؟")
}
