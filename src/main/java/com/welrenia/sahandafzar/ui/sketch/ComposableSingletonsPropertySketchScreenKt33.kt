package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

object ComposableSingletonsPropertySketchScreenKt33 {
  public val `lambda-39`: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "پاک کردن و شروع دوباره",
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.labelMedium,
        )
      }
}
