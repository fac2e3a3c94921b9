package com.welrenia.sahandafzar.ui.appinfo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.welrenia.sahandafzar.ui.common.Text

// Content of the update button.
internal val updateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        "\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0646\u0631\u0645\u200c\u0627\u0641\u0632\u0627\u0631",
        fontWeight = FontWeight.SemiBold,
    )
}
