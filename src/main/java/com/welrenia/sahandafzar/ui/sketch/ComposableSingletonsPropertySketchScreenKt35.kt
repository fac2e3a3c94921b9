package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

object ComposableSingletonsPropertySketchScreenKt35 {
  /**
   * A default-styled label. Unlike lambda-41, it has no bold weight.
   */
  public val `lambda-40`: @Composable RowScope.() -> Unit =
      {
        Text("انصراف")
      }
}
