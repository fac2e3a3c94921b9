/*
 * Draws the filled add-a-photo Material icon with a fixed description.
 */
package com.welrenia.sahandafzar.ui.submit

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The description lets accessibility services read out this add-photo icon.
 */
@Composable
fun AddPhotoIcon() {
            // Without an explicit tint, the icon takes the surrounding content colour.
            Icon(imageVector = Icons.Filled.AddAPhoto,
                contentDescription = "افزودن عکس")
}
