/*
 * Shows the fixed cancel-listing title in the default ui.common.Text style.
 */
package com.welrenia.sahandafzar.ui.submit

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

/**
 * Takes no parameters, so this cancel-listing title can only change here.
 */
@Composable
fun CancelSubmitTitle() {
                Text("انصراف از ثبت آگهی")
}
