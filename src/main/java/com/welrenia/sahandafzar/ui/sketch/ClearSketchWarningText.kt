/*
 * Warns in Persian that the current sketch's corners, buildings, roads and header data are erased
 * and work restarts from finding the location.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun ClearSketchWarningText() {
    Text("کروکیِ فعلی (گوشه‌ها، بناها، راه‌ها و اطلاعاتِ سربرگ) پاک می‌شود و از مرحله‌ی پیدا کردنِ محل شروع می‌کنید.")
}
