package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.welrenia.sahandafzar.ui.common.Text

object ComposableSingletonsPropertySketchScreenKt30 {
  /**
   * Identical to lambda-41. The RowScope receiver lets it fill a Row-based slot such as button
   * content.
   */
  public val `lambda-36`: @Composable RowScope.() -> Unit =
      {
        Text("تایید جای جدید", fontWeight = FontWeight.Bold)
      }
}
