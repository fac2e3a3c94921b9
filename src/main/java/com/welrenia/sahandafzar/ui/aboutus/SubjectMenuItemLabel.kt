/*
 * Renders one subject string as the text of its dropdown item.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

internal class SubjectMenuItemLabel(
    private val s: String
) {
    @Composable
    operator fun invoke() {
        Text(s)
    }
}
