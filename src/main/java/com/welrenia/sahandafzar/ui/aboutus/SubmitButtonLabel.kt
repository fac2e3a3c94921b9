/*
 * Picks the submit button's caption from the submitting flag: a sending caption while a submission
 * runs, otherwise the send-message caption.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

internal class SubmitButtonLabel(
    private val isSubmitting: Boolean
) {
    @Composable
    operator fun invoke(
        buttonScope: RowScope
    ) {
        Text(if (isSubmitting) "در حال ارسال..." else "ارسال پیام")
    }
}
