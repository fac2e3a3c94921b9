/*
 * Renders the Persian cancel label through the shared Text composable, as content of a Row such as
 * a button.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.CancelRestartButtonText() {
    Text("انصراف")
}
