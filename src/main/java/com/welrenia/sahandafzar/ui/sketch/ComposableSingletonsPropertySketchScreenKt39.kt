package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

object ComposableSingletonsPropertySketchScreenKt39 {
  public val `lambda-44`: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "بازگشت و اصلاحِ شکل",
          color = MaterialTheme.colorScheme.onSurface,
        )
      }
}
