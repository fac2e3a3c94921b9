/*
 * Renders a Persian notice saying that an unfinished sketch was found.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun UnfinishedSketchFoundText() {
    Text("کروکیِ نیمه‌کاره‌ای پیدا شد")
}
