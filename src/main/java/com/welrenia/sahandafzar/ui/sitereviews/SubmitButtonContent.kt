/*
 * Shows the submit button label, which switches to a sending text while isSubmitting is true.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
fun RowScope.SubmitButtonContent(isSubmitting: Boolean) {
    Text(if (isSubmitting) "در حال ارسال..." else "ثبت نظر")
}
