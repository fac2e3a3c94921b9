/*
 * Draws a crosshair at the center of the draw area: four short arms outside a ring, then the ring
 * itself and a small red dot. Each arm and the ring are drawn twice, first wide in white and then
 * narrower in brand gold, so white outlines the gold.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.DangerRed

/**
 * All sizes are dp converted through the scope's density, and arm is also the ring radius. Each
 * arm runs from arm + gap outward to arm − 2 dp inward, so with 16 and 12 dp it spans 28 dp to 14
 * dp from center and overlaps the ring by 2 dp.
 */
internal val CrosshairDraw: DrawScope.() -> Unit = {
    val c = center
    val arm = 16.dp.toPx()
    val gap = 12.dp.toPx()
    fun line(a: Offset, b: Offset) {
        // The 5 dp white stroke lies under the 2.5 dp gold one, leaving 1.25 dp of white on each
        // side.
        drawLine(color = Color.White, start = a, end = b, strokeWidth = 5.dp.toPx())
        drawLine(color = BrandGold, start = a, end = b, strokeWidth = 2.5.dp.toPx())
    }
    // Four arms with a center gap.
    line(Offset(c.x, c.y - arm - gap), Offset(c.x, c.y - arm + 2.dp.toPx()))
    line(Offset(c.x, c.y + arm - 2.dp.toPx()), Offset(c.x, c.y + arm + gap))
    line(Offset(c.x - arm - gap, c.y), Offset(c.x - arm + 2.dp.toPx(), c.y))
    line(Offset(c.x + arm - 2.dp.toPx(), c.y), Offset(c.x + arm + gap, c.y))
    // Ring and exact-center dot.
    drawCircle(Color.White, radius = arm, center = c, style = Stroke(width = 4.dp.toPx()))
    drawCircle(BrandGold, radius = arm, center = c, style = Stroke(width = 2.dp.toPx()))
    drawCircle(DangerRed, radius = 3.dp.toPx(), center = c)
}
