/*
 * Shows the prompt asking whether to resume a saved, unfinished listing or start a new one from
 * scratch.
 */
package com.welrenia.sahandafzar.ui.submit

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
fun UnfinishedListingQuestionText() {
                Text(
                    text = "یک آگهی ثبت‌نشده از قبل پیدا شد. می‌خواهید از همان‌جا که مانده بود ادامه دهید یا آگهی جدیدی را از نو شروع کنید؟"
                )
}
