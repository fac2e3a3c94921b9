/*
 * Supplies a start-over text label. Its RowScope receiver means it can only be called inside a
 * Row-scoped content lambda.
 */
package com.welrenia.sahandafzar.ui.submit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
fun RowScope.StartOverLabel() {
                Text("شروع از نو")
}
