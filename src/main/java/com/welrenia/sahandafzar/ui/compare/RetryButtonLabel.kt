/*
 * Renders the retry label text, callable only inside a row scope such as button content.
 */
package com.welrenia.sahandafzar.ui.compare

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
private fun RowScope.RetryButtonLabel() = Text("تلاش مجدد")
