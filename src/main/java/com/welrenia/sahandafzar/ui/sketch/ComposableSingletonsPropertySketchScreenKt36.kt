package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.welrenia.sahandafzar.ui.common.Text

object ComposableSingletonsPropertySketchScreenKt36 {
  /**
   * Duplicates lambda-36 exactly, so editing one label leaves the other unchanged.
   */
  public val `lambda-41`: @Composable RowScope.() -> Unit =
      {
        Text("تایید جای جدید", fontWeight = FontWeight.Bold)
      }
}
