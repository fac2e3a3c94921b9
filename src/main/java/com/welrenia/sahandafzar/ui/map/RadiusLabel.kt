/*
 * Shows a radius as its number followed by the Persian word for kilometre.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
private fun RadiusLabel(radius: Int) {
    Text("$radius کیلومتر")
}
