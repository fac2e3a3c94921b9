/*
 * Shows whether snapping to lines is on or off, choosing one of two fixed labels from snapEnabled
 * and drawing it in the theme's onSurface color.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun SnapEnabledText(snapEnabled: MutableState<Boolean>) {
    Text(
        if (snapEnabled.value) "جذب به خطوط: روشن"
        else "جذب به خطوط: خاموش",
        color = MaterialTheme.colorScheme.onSurface,
    )
}
