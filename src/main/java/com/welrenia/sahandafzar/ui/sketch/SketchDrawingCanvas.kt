/*
 * Shows a sketch preview as a Compose Canvas on a white card with 12 dp rounded corners and a
 * light border. All the drawing is left to SketchRenderer.draw, which gets the underlying Android
 * canvas and the current size.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.dp

/**
 * بوم پیش‌نمایش طرح که با SketchRenderer رسم می‌شود.
 */
@Composable
fun SketchDrawingCanvas(
    computed: SketchComputed,
    zone: Int,
    northRotationDeg: Float,
    footerFields: SketchRenderer.FooterFields = SketchRenderer.FooterFields(),
    referenceCode: String? = null,
    watermarked: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Clip comes before background so the white fill takes the rounded shape.
    Canvas(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFE7E9EF), RoundedCornerShape(12.dp))
    ) {
        // Width and height are in pixels and follow the layout, and the renderer runs again on
        // each draw pass.
        SketchRenderer.draw(
            drawContext.canvas.nativeCanvas,
            size.width,
            size.height,
            computed,
            zone,
            footerFields,
            referenceCode,
            northRotationDeg,
            watermarked
        )
    }
}
