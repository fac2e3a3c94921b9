/*
 * Shows a Persian notice that recorded corners are cleared and corner entry starts over.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
fun InfoText() {
    Text("همه‌ی گوشه‌های ثبت‌شده پاک می‌شود و از مرحله‌ی ثبتِ گوشه‌ها شروع می‌کنید.")
}
