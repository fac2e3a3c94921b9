/*
 * Renders the share button's content with the share icon and a fixed label. It passes the
 * registering flag as the loading state, so the button shows loading while registration runs.
 */
package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welrenia.sahandafzar.ui.sketch.ActionButtonContent

@Composable
internal fun RowScope.ShareButtonContent(registering: MutableState<Boolean>) {
    ActionButtonContent(
        loading = registering.value,
        icon = Icons.Filled.Share,
        label = "اشتراک‌گذاری",
    )
}
