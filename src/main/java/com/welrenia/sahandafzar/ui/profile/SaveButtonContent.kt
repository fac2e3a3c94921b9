/*
 * Fills the save button with a small white spinner while uiState reports a save in progress, and
 * otherwise with the semibold save label.
 */
package com.welrenia.sahandafzar.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text

internal class SaveButtonContent(
    private val uiState: State<EditProfileUiState>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Reading uiState.value here subscribes this content, so a change to isSaving recomposes
        // it and swaps the spinner and the label.
        if (uiState.value.isSaving) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text("ذخیره تغییرات", fontWeight = FontWeight.SemiBold)
        }
    }
}
