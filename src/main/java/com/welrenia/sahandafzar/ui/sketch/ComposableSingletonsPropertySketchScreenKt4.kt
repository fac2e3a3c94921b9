package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

object ComposableSingletonsPropertySketchScreenKt4 {
  public val `lambda-12`: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Filled.Refresh,
          contentDescription = null,
          tint = MaterialTheme.colorScheme.primary,
        )
      }
}
