package com.welrenia.sahandafzar.ui.savedsearch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

// Label shown inside the save button of the create sheet.
@Composable
internal fun RowScope.SaveButtonText(
    isSaving: Boolean,
) {
    Text(
        text = if (isSaving) "در حال ذخیره..." else "ذخیره\u200cی هشدار",
    )
}
