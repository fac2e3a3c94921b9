/*
 * Renders the fixed OK label, in default text styling, for a button's Row content.
 */
package com.welrenia.sahandafzar.ui.submit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

/**
 * The RowScope receiver means this can only be called inside a Row scope.
 */
@Composable
fun RowScope.OkButtonLabel() {
                Text("باشه")
}
