/*
 * Renders the fixed load-failure title in the default style of ui.common.Text.
 */
package com.welrenia.sahandafzar.ui.submit

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

/**
 * Shows the load-failure message. It takes no parameters, so the wording cannot be passed in.
 */
@Composable
fun LoadErrorTitle() {
                Text(text = "خطا در بارگذاری آگهی")
}
