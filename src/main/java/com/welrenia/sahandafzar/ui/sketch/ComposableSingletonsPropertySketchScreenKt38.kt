package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.theme.dangerRed

object ComposableSingletonsPropertySketchScreenKt38 {
  public val `lambda-43`: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Filled.Delete,
          contentDescription = "حذفِ بنا",
          tint = dangerRed,
        )
      }
}
