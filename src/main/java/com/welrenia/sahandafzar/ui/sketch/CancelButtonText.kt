package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

/**
 * The text matches CancelRestartButtonText, but editing one leaves the other unchanged.
 * The RowScope receiver limits calls to inside a Row, e.g. button content.
 */
@Composable
internal fun RowScope.CancelButtonText() {
    Text("انصراف")
}
