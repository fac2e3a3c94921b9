/*
 * Shows a filled close icon as the remove control for an attachment.
 */
package com.welrenia.sahandafzar.ui.submit

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun RemoveAttachmentIcon() {
                                // Screen readers announce the content description, since the icon
                                // shows no visible text.
                                Icon(imageVector = Icons.Filled.Close, contentDescription = "حذف")
}
