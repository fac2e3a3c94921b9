/*
 * Draws a bar chart of view counts as a function applied to a Compose draw scope. The width is
 * split into one equal slot per point. Grid lines are drawn first so the bars paint over them.
 * Each bar is then centred in its slot, with its height scaled against maxViews.
 */
package com.welrenia.sahandafzar.ui.myproperties

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.ViewChartPoint

internal class ViewsBarChartDraw(
    private val points: List<ViewChartPoint>,
    private val gridColor: Color,
    private val maxViews: Int,
    private val barColor: Color
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        // With no points the divisor becomes 1, so the grid lines are still drawn.
        val slotWidth = size.width / points.size.coerceAtLeast(1)
        // Each bar takes half its slot, capped at 28 dp; for example, 400 px split over 4 points
        // gives 100 px slots and 50 px bars.
        val barWidth = (slotWidth * 0.5f).coerceAtMost(28.dp.toPx())
        val bottom = size.height

        // Four horizontal grid lines, from the bottom edge up to the top edge.
        for (i in 0..3) {
            // With i running from 0 to 3, each step rises a third of the height, ending at y = 0.
            val y = bottom - (size.height / 3 * i)
            drawLine(
                color = gridColor,
                start = Offset(0f, y),
                end = Offset(size.width, y),
                strokeWidth = 1.dp.toPx()
            )
        }

        points.forEachIndexed { index, point ->
            val barHeight = if (maxViews == 0) {
                0f
            } else {
                (point.views.toFloat() / maxViews) * (size.height - 8.dp.toPx())
            }
            val barX = index * slotWidth + slotWidth / 2f
            // Zero-view bars take the grid colour, and every bar is given a height of at least 2
            // px.
            drawRoundRect(
                color = if (point.views > 0) barColor else gridColor,
                topLeft = Offset(barX - barWidth / 2f, bottom - barHeight),
                size = Size(barWidth, barHeight.coerceAtLeast(2f)),
                cornerRadius = CornerRadius(4.dp.toPx())
            )
        }
    }
}
