package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableSingletonsPropertySketchScreenKt34 {
  /**
   * Without a RowScope receiver, this fits any plain composable slot.
   */
  public val `lambda-4`: @Composable () -> Unit =
      {
        Icon(imageVector = Icons.Filled.Layers, contentDescription = "انتخاب نقشه")
      }
}
