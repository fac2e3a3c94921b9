/*
 * Renders the map marker bitmaps: a red teardrop pin, a round red cluster badge showing a count,
 * and a blue user-location dot. Each builder paints onto an ARGB_8888 canvas three times larger
 * than its output. It draws shadow, gradient fill, white stroke and gloss in order, so later
 * layers sit on top, then downscales with filtering and recycles the large bitmap. The pin and
 * cluster builders share the red palette and SCALE_FACTOR. create builds the pin outline once with
 * pinPath and reuses it for the fill, the rim and the gloss clip. Each call returns a new bitmap,
 * and nothing is cached.
 */
package com.welrenia.sahandafzar.ui.map

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import com.welrenia.sahandafzar.ui.common.toPersianDigits

object MapPinFactory {

    // Icons are drawn at SCALE_FACTOR times their final size, then downscaled for smoother edges.
    private const val SCALE_FACTOR = 3
    private const val BASE_WIDTH = 84
    private const val BASE_HEIGHT = 108
    /**
     * The working canvas is 252 by 324 pixels, downscaled to 84 by 108 at the end of create.
     */
    private const val WIDTH = BASE_WIDTH * SCALE_FACTOR
    private const val HEIGHT = BASE_HEIGHT * SCALE_FACTOR

    private val PIN_RED_LIGHT = Color.rgb(255, 92, 92)
    private val PIN_RED = Color.rgb(229, 32, 32)
    private val PIN_RED_DARK = Color.rgb(153, 12, 12)

    /**
     * Builds a teardrop that closes at the bottom-centre tip: a cubic up the right side to the
     * head's rightmost point, a -180° arc over the head circle, then a mirrored cubic back to the
     * tip. The head's centre sits headR below the top, so the head touches the top edge. At scale
     * 1 the head radius is 54, spanning x 72 to 180 on the 252-wide canvas.
     */
    private fun pinPath(scale: Float): Path {
        val cx = WIDTH / 2f
        val headR = 18f * scale * SCALE_FACTOR
        val headCy = headR
        val shoulderOut = 22f * scale * SCALE_FACTOR
        // The inner control points sit at 45% of the shoulder depth, rounding the head into the
        // neck before it narrows toward bellyOut at the tip.
        val shoulderIn = shoulderOut * 0.45f
        val bellyOut = 4f * scale * SCALE_FACTOR
        return Path().apply {
            moveTo(cx, HEIGHT.toFloat())
            cubicTo(
                cx + bellyOut, headCy + shoulderOut,
                cx + headR, headCy + shoulderIn,
                cx + headR, headCy
            )
            arcTo(cx - headR, 0f, cx + headR, headCy * 2f, 0f, -180f, false)
            cubicTo(
                cx - headR, headCy + shoulderIn,
                cx - bellyOut, headCy + shoulderOut,
                cx, HEIGHT.toFloat()
            )
            close()
        }
    }

    fun create(highlighted: Boolean = false): Bitmap {
        // Highlighting enlarges only the head and curves, by 8% (radius 54 becomes 58.32). The
        // bitmap stays 84 by 108, and the tip stays on the bottom edge.
        val scale = if (highlighted) 1.08f else 1f
        val out = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val cx = WIDTH / 2f
        // headR and headCy must match the values inside pinPath, because the gloss, hole and dot
        // are positioned from them.
        val headR = 18f * scale * SCALE_FACTOR
        val headCy = headR
        val path = pinPath(scale)

        run {
            val shadow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.argb(90, 0, 0, 0)
                maskFilter = BlurMaskFilter(18f, BlurMaskFilter.Blur.NORMAL)
            }
            // The blurred oval is centred 6 pixels above the bottom edge, so its lower part falls
            // outside the canvas and only a soft shadow under the tip remains.
            canvas.drawOval(cx - 33f, HEIGHT - 21f, cx + 33f, HEIGHT + 9f, shadow)
        }
        run {
            val body = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(
                    cx - headR, 0f, cx + headR * 0.5f, HEIGHT.toFloat(),
                    intArrayOf(PIN_RED_LIGHT, PIN_RED, PIN_RED_DARK),
                    floatArrayOf(0f, 0.55f, 1f),
                    Shader.TileMode.CLAMP
                )
            }
            canvas.drawPath(path, body)
            val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = 3.2f * SCALE_FACTOR.toFloat()
            }
            // The rim is stroked after the fill so the fill cannot cover it; half of its 9.6 px
            // width lies outside the path.
            canvas.drawPath(path, rim)
        }
        run {
            val gloss = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = RadialGradient(
                    cx - headR * 0.35f, headCy * 0.55f, headR * 0.85f,
                    Color.argb(150, 255, 255, 255), Color.argb(0, 255, 255, 255),
                    Shader.TileMode.CLAMP
                )
            }
            // The clip keeps the gloss circle inside the pin outline, and restore removes the clip
            // so the later layers draw unclipped.
            canvas.save()
            canvas.clipPath(path)
            canvas.drawCircle(cx - headR * 0.3f, headCy * 0.65f, headR * 0.85f, gloss)
            canvas.restore()
        }
        val holeR = headR * 0.42f
        run {
            val hole = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
            val holeEdge = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.argb(50, 0, 0, 0)
                style = Paint.Style.STROKE
                strokeWidth = 1.4f * SCALE_FACTOR.toFloat()
            }
            canvas.drawCircle(cx, headCy, holeR, hole)
            // At scale 1 the 4.2 px edge stroke is centred at radius 21.6, so it straddles the
            // 22.68 edge of the white disc and leaves a faint ring.
            canvas.drawCircle(cx, headCy, headR * 0.4f, holeEdge)
        }
        run {
            val dotR = headR * 0.2f
            val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(
                    cx - dotR, headCy - dotR,
                    cx + dotR, headCy + dotR,
                    PIN_RED, PIN_RED_DARK,
                    Shader.TileMode.CLAMP
                )
            }
            // The dot is drawn last so the red centre sits on top of the white hole.
            canvas.drawCircle(cx, headCy, dotR, dot)
        }

        // Filtering smooths the threefold downscale. The large bitmap is recycled at once and must
        // not be used afterwards.
        val bitmap = Bitmap.createScaledBitmap(out, BASE_WIDTH, BASE_HEIGHT, true)
        out.recycle()
        return bitmap
    }

    fun createClusterIcon(count: Int): Bitmap {
        // The size grows by 10 for each extra digit, capped at 110: a count of 7 gives 72, 42
        // gives 82, 150 gives 92, and 12345 would give 112, which is capped to 110. Counts above
        // 99 are still sized by their own digits, although the label shows 99+.
        val dp = (72 + (count.toString().length - 1) * 10).coerceAtMost(110)
        val px = dp * SCALE_FACTOR
        val out = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val size = px.toFloat()
        val cx = size / 2f
        val cy = size / 2f

        val shadow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(70, 0, 0, 0)
            maskFilter = BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL)
        }
        canvas.drawCircle(cx, cy + 7.5f, size / 2f - 12f, shadow)

        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(
                0f, 0f, size * 0.6f, size,
                intArrayOf(PIN_RED_LIGHT, PIN_RED, PIN_RED_DARK),
                floatArrayOf(0f, 0.6f, 1f),
                Shader.TileMode.CLAMP
            )
        }
        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = size * 0.045f
        }
        val gloss = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = RadialGradient(
                cx - size * 0.18f, cy - size * 0.18f, size * 0.42f,
                Color.argb(140, 255, 255, 255), Color.argb(0, 255, 255, 255),
                Shader.TileMode.CLAMP
            )
        }
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = size * 0.38f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            setShadowLayer(9f, 0f, 3f, Color.argb(90, 0, 0, 0))
        }
        // Pulling the radius in by half the stroke keeps the ring inside the bitmap. At size 72
        // the canvas is 216, the stroke is 9.72 and the radius is 103.14, so the ring's outer edge
        // meets the bitmap edge.
        val r = size / 2f - ring.strokeWidth / 2f
        canvas.drawCircle(cx, cy, r, fill)
        canvas.drawCircle(cx, cy, r, gloss)
        canvas.drawCircle(cx, cy, r, ring)
        // Counts over 99 collapse to 99+, and the label passes through toPersianDigits before it
        // is drawn.
        val label = toPersianDigits(if (count > 99) "99+" else count.toString())
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the glyphs vertically on cy.
        canvas.drawText(label, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint)

        val bitmap = Bitmap.createScaledBitmap(out, dp, dp, true)
        out.recycle()
        return bitmap
    }

    fun createUserLocationDot(): Bitmap {
        // The dot is drawn at 108 and scaled to 36, the same threefold ratio as SCALE_FACTOR but
        // written as literals.
        val size = 108
        val out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val cx = size / 2f
        val cy = size / 2f

        val halo = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(55, 33, 118, 255)
        }
        canvas.drawCircle(cx, cy, size / 2f, halo)

        val shadow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(70, 0, 0, 0)
            maskFilter = BlurMaskFilter(7.5f, BlurMaskFilter.Blur.NORMAL)
        }
        canvas.drawCircle(cx, cy + 2.4f, size * 0.21f, shadow)

        val white = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        // The white disc (radius 25.92) shows around the 20.52 blue dot as a border about 5.4 px
        // wide, which becomes 1.8 px after scaling.
        canvas.drawCircle(cx, cy, size * 0.24f, white)

        val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Shifting the gradient centre 15% up and to the left puts a lighter highlight on the
            // dot's upper-left side.
            shader = RadialGradient(
                cx - cx * 0.15f, cy - cy * 0.15f, size * 0.21f,
                Color.rgb(90, 155, 255), Color.rgb(21, 101, 255),
                Shader.TileMode.CLAMP
            )
        }
        canvas.drawCircle(cx, cy, size * 0.19f, dot)

        val bitmap = Bitmap.createScaledBitmap(out, 36, 36, true)
        out.recycle()
        return bitmap
    }
}
