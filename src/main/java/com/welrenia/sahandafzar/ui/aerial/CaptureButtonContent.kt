/*
 * Supplies the inner row content for a capture button. When capturing is true, it shows a small
 * white spinner and a busy label. Otherwise, it shows a camera icon and an action label.
 */
package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text

/**
 * The capturing flag is fixed at construction, so the content changes only when a new instance is
 * built.
 */
internal class CaptureButtonContent(private val capturing: Boolean) {
    // Content of the capture button: a spinner while capturing, otherwise a camera icon.
    val content: @Composable RowScope.() -> Unit = {
        if (capturing) {
	        CircularProgressIndicator(
	            modifier = Modifier.size(18.dp),
	            color = Color.White,
	            strokeWidth = 2.dp,
	        )
	    } else {
	        // The description is null because the text label next to the icon already names the
	        // action.
	        Icon(Icons.Filled.PhotoCamera, contentDescription = null)
	    }
	    Spacer(Modifier.width(8.dp))
	    Text(
	        if (capturing) "در حال گرفتنِ عکس…" else "گرفتنِ عکس از این کادر",
	        fontWeight = FontWeight.Bold,
	    )
    }
}
