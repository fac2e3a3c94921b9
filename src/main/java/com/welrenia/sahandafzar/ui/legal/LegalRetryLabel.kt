package com.welrenia.sahandafzar.ui.legal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

// Content of the retry TextButton on the legal document screen.
@Composable
internal fun RowScope.LegalRetryLabel() {
    // The RowScope receiver means this can only be called inside row content.
    Text("تلاش مجدد")
}
