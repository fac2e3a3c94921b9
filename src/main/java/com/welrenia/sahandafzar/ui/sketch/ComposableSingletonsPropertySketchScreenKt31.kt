package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

object ComposableSingletonsPropertySketchScreenKt31 {
  /**
   * Uses the default style from ui.common.Text, with no colour or weight overridden.
   */
  public val `lambda-37`: @Composable RowScope.() -> Unit =
      {
        Text("افزودنِ گوشه")
      }
}
