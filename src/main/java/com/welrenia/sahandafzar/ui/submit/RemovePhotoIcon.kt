/*
 * Renders a small white close icon for removing a photo, tinted and sized to sit over an image.
 */
package com.welrenia.sahandafzar.ui.submit

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RemovePhotoIcon() {
                            // The white tint and the fixed 16dp size override the icon's defaults,
                            // and the content description gives screen readers a label.
                            Icon(
                                imageVector = Icons.Filled.Close,
                                contentDescription = "حذف عکس",
                                tint = androidx.compose.ui.graphics.Color.White, 
                                modifier = Modifier.size(16.dp)
                            )
}
