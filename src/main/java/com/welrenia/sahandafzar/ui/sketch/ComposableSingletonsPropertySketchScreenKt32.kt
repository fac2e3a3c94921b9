package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

object ComposableSingletonsPropertySketchScreenKt32 {
  /**
   * A plain label that renders as a single child of the enclosing Row.
   */
  public val `lambda-38`: @Composable RowScope.() -> Unit =
      {
        Text("درست است؛ ادامه")
      }
}
