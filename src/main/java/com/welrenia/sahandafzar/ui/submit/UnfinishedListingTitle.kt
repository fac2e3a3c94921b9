/*
 * Shows the title text for the prompt about continuing an unfinished listing.
 */
package com.welrenia.sahandafzar.ui.submit

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
fun UnfinishedListingTitle() {
                Text(text = "ادامه‌ی آگهی نیمه‌کاره")
}
