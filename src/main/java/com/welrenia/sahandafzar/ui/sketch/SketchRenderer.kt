/*
 * Renders a complete site-plan page for one parcel onto an Android Canvas: a header with title,
 * compass and scale bar, a body split into a coordinates table and a plan viewport, and a footer
 * details table with a QR code. Every size is given in design units for a 1240-px-wide page and
 * multiplied by s = width / 1240. Before drawing, the page height is worked out from the data:
 * table rows, building and neighbor blocks, and legend lines. One GeometryScale is computed first
 * and shared by the scale bar, the plan mapping and the footer ratio. In the viewport, each placed
 * label box goes into a shared list so that later labels can move away from earlier ones.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import com.welrenia.sahandafzar.ui.common.PersianDate
import com.welrenia.sahandafzar.ui.common.QrCodeGenerator
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Draws the site-plan sketch page.
 *
 * Page layout (stacked):
 *   [Header banner]
 *   [Body: coords column (left) | plan viewport (right)]
 *   [Footer: مشخصات ملک table]
 *
 * Layout constants are defined in "design units" at a 1240-px reference width
 * and scaled by `pageWidth / 1240`.
 */
object SketchRenderer {

    /** Fraction of the body width taken by the plan viewport. */
    private const val VIEWPORT_FRACTION = 0.70f
    /** Reference page width in design units. */
    private const val PAGE_W = 1240f

    /**
     * Outer page margin. draw() uses it both as the left/right inset and as the header's top
     * offset, so the header starts MARGIN*s below the page edge.
     */
    private const val MARGIN = 42f

    /** Card sizes (design units) for the info-only neighbor boxes. */
    private const val INFO_CARD_W = 150f
    /**
     * The card size feeds two places. infoCardReserve shrinks the plan area by one card plus gap
     * on each side that holds a card. The viewport then draws cards 150 units wide, with a height
     * that depends on their line count, in the space that was reserved.
     */
    private const val INFO_CARD_H = 64f
    private const val INFO_CARD_GAP = 12f

    /** Height of the "پلان موقعیت" tag at the top of the viewport. */
    private const val VIEWPORT_TAG_H = 26f

    // Palette — site-plan look (white paper, navy frame, gold accent)
    private const val NAVY = 0xFF1C2B3A.toInt()
    private const val GOLD = 0xFFC9974F.toInt()
    private const val INK_SOFT = 0xFF6B7488.toInt()
    private const val ROW_ALT = 0xFFF7F9FC.toInt()
    private const val GRID = 0xFFB9C6D4.toInt()
    private const val BUILDING = 0xFF0F766E.toInt()
    private const val BUILDING_TINT = 0xFFE6F4F1.toInt()
    private const val NBR_PROP = 0xFF7C3AED.toInt()
    private const val ROAD_LINE = 0xFF6B7280.toInt()
    private const val ROAD_FILL = 0xFFE5E7EB.toInt()
    /**
     * Used for both the dead-end cap bar and the dead-end word drawn beyond the road's last
     * centerline vertex.
     */
    private const val ROAD_DEAD = 0xFFB91C1C.toInt()
    private const val WARNING_RED = 0xFFDC2626.toInt()
    private const val TEAL = 0xFF3A6B78.toInt()
    private const val FOOTER_HEAD_BG = 0xFFF4F7FA.toInt()

    /**
     * The header rule is drawn at top + HEADER_H*s. drawHeader returns that y, and the body is
     * placed below it.
     */
    private const val HEADER_H = 168f

    /** Gap (design units) between header, body and footer. */
    private const val SECTION_GAP = 16f

    /** Page width / height for the given sketch. */
    fun pageAspectRatio(computed: SketchComputed): Float = PAGE_W / pageHeightFor(computed)

    /** Row heights inside the coords column (design units). */
    private const val COORDS_HEAD_H = 36f
    /**
     * The same row height is used for parcel rows, building header/corner/center rows and the
     * neighbor section header. The height helpers count rows in this unit, which keeps the drawn
     * table and the reserved page height equal.
     */
    private const val COORDS_ROW_H = 32f

    /**
     * Space for the area, perimeter and center-coordinate lines under the tables. It is counted in
     * coordsColumnHeight but not measured from the text.
     */
    private const val META_H = 96f
    /**
     * Base legend height, covering the title and the items that are always present. Each
     * road/property item adds 17 units, the same spacing the legend loop uses between rows.
     */
    private const val LEGEND_H = 96f

    /**
     * Gap placed above each building block and above the neighbor block in the coords column. It
     * is counted once per block in the height helpers.
     */
    private const val BUILDING_GAP = 10f

    /**
     * Neighbor rows are taller than coordinate rows because each one holds two text lines
     * (headline and details), at 0.42 and 0.8 of the row height.
     */
    private const val NEIGHBOR_ROW_H = 46f

    /**
     * Each building takes its corner rows plus a header row and a center row, then a gap. For
     * example, a 4-corner building needs 32 × (4 + 2) + 10 = 202 units.
     */
    private fun buildingsBlockHeight(computed: SketchComputed): Float =
        computed.buildings.sumOf { (COORDS_ROW_H * (it.points.size + 2) + BUILDING_GAP).toDouble() }
            .toFloat()

    /**
     * No neighbors means no section at all, so no header row and no gap. For 3 neighbors: 46 × 3 +
     * 32 (header row) + 10 (gap) = 180 units.
     */
    private fun neighborsBlockHeight(computed: SketchComputed): Float {
        if (computed.neighbors.isEmpty()) return 0f
        return NEIGHBOR_ROW_H * computed.neighbors.size + 32f + BUILDING_GAP
    }

    /**
     * Adds one legend row when any road neighbor exists and one when any property neighbor exists,
     * matching the optional items that drawCoordsColumn adds to its legend list.
     */
    private fun legendHeight(computed: SketchComputed): Float {
        var h = LEGEND_H
        if (computed.neighbors.any { it.kind == NeighborKind.ROAD }) h += 17f
        if (computed.neighbors.any { it.kind == NeighborKind.PROPERTY }) h += 17f
        return h
    }

    /** Cuts [text] to [maxW] with a trailing ellipsis when it doesn't fit. */
    private fun fitText(text: String, paint: Paint, maxW: Float): String {
        // A non-positive width or text that already fits is returned unchanged. The no-room case
        // therefore never truncates.
        if (maxW <= 0f || paint.measureText(text) <= maxW) return text
        // Keeps as many leading characters as fit in the width minus the ellipsis width, with at
        // least 1 px requested. Example: maxW 100 with a 10 px ellipsis keeps the characters that
        // fit in 90 px, then appends "…".
        val count = paint.breakText(text, true, (maxW - paint.measureText("…")).coerceAtLeast(1f), null)
        return text.take(count) + "…"
    }

    /**
     * Greedy word wrap into at most [maxLines] lines; the last line ends with an
     * ellipsis when text is left over.
     */
    private fun wrapText(text: String, paint: Paint, maxW: Float, maxLines: Int): List<String> {
        val lines = ArrayList<String>()
        var rest = text.trim()
        while (rest.isNotEmpty() && lines.size < maxLines) {
            // breakText gives how many characters of the remaining text fit in maxW, measured
            // forwards.
            var count = paint.breakText(rest, true, maxW, null)
            // If not even one character fits, wrapping stops. With no lines yet the result is an
            // empty list, because the ellipsis step below needs at least one line.
            if (count <= 0) break
            if (count >= rest.length) {
                lines.add(rest)
                rest = ""
                break
            }
            // Backs up to the last space inside the fitting part so that words stay whole. If the
            // only space is at index 0 or there is none, the line is cut mid-word at the break
            // count.
            val space = rest.lastIndexOf(' ', count - 1)
            if (space > 0) count = space
            lines.add(rest.substring(0, count).trim())
            rest = rest.substring(count).trim()
        }
        // When lines ran out before the text did, the last line gets "…" and is then trimmed back
        // by fitText so that the ellipsis still fits in maxW.
        if (rest.isNotEmpty() && lines.isNotEmpty()) {
            lines[lines.lastIndex] = fitText(lines.last() + "…", paint, maxW)
        }
        return lines
    }

    /** Card side for an info-only neighbor: 0 = north, 1 = south (default), 2 = east, 3 = west. */
    private fun infoCardSlot(n: NeighborComputed): Int = when {
        // The order of checks decides mixed directions. A direction holding both north and east
        // words matches north first and goes to slot 0. Its east part is used later only to align
        // the card horizontally.
        n.direction.contains("شمال") -> 0
        n.direction.contains("جنوب") -> 1
        n.direction.contains("شرق") -> 2
        n.direction.contains("غرب") -> 3
        else -> 1
    }

    /** Space (px) kept free for info cards: [left, top, right, bottom]. */
    private fun infoCardReserve(computed: SketchComputed, s: Float): FloatArray {
        // Index order is [left, top, right, bottom], in pixels. Several cards on one side reserve
        // a single card extent, because the slot is assigned rather than added to.
        val reserve = FloatArray(4)
        for (n in computed.neighbors.filter { it.infoOnly }) {
            when (infoCardSlot(n)) {
                // North cards take space at the top (index 1) and south cards at the bottom (index
                // 3), each one card height plus gap. East and west cards take a card width plus
                // gap on the right or left.
                0 -> reserve[1] = (INFO_CARD_H + INFO_CARD_GAP) * s
                1 -> reserve[3] = (INFO_CARD_H + INFO_CARD_GAP) * s
                2 -> reserve[2] = (INFO_CARD_W + INFO_CARD_GAP) * s
                3 -> reserve[0] = (INFO_CARD_W + INFO_CARD_GAP) * s
            }
        }
        return reserve
    }

    /** Height of the whole coordinates column in design units. */
    private fun coordsColumnHeight(computed: SketchComputed): Float =
        COORDS_ROW_H * (maxOf(computed.points.size, 1) + 1) + COORDS_HEAD_H +
            BUILDING_GAP + buildingsBlockHeight(computed) +
            neighborsBlockHeight(computed) + META_H + legendHeight(computed)

    /** Body height in design units. */
    private fun bodyHeightUnits(computed: SketchComputed): Float =
        maxOf(BODY_MIN_H, coordsColumnHeight(computed))

    /** Page height (px at the reference width) for the given sketch. */
    fun pageHeightFor(computed: SketchComputed): Int =
        (bodyHeightUnits(computed) + 268f + SECTION_GAP + FOOTER_H + 30f).toInt()

    /**
     * The footer takes 260 units. pageHeightFor adds body, 268 for the header region, SECTION_GAP,
     * FOOTER_H and 30 of bottom slack. With the minimum 620-unit body that is 620 + 268 + 16 + 260
     * + 30 = 1194.
     */
    private const val FOOTER_H = 260f
    /**
     * Horizontal gap between the coords column and the viewport. draw() takes half of it from the
     * viewport width.
     */
    private const val BODY_GAP = 18f
    /**
     * Floor for the body height, so that a sketch with few rows still gets a usable viewport. The
     * body is max(620, coords column height).
     */
    private const val BODY_MIN_H = 620f

    /** All UTM points the plan is fitted to (parcel + buildings + neighbors). */
    private fun planPoints(computed: SketchComputed): List<SketchPoint> {
        // Every building corner joins the fit, so buildings outside the parcel still stay inside
        // the viewport.
        val bld = computed.buildings.flatMap { it.points }
        val nbr = computed.neighbors.flatMap { n ->
            if (n.kind == NeighborKind.ROAD && n.bandUtm.isNotEmpty())
                // Roads with a band polygon are fitted by the band outline rather than their
                // centerline points, so the whole road width stays in view. SketchPoint is built
                // from the pair's UTM values only.
                n.bandUtm.map { SketchPoint(utmX = it.first, utmY = it.second) }
            else n.points
        }
        // The result is parcel points, then buildings, then neighbors. Both computeGeometryScale
        // and drawViewportSection take min/max over this same list, so the scale and the drawing
        // use one bounding box.
        return computed.points + bld + nbr
    }

    /** Building corner label: "B<point>" for a single building, "B<building>-<point>" otherwise. */
    private fun buildingPointLabel(buildingNumber: Int, pointNumber: Int, buildingCount: Int): String =
        toPersianDigits(
            if (buildingCount > 1) "B$buildingNumber-$pointNumber" else "B$pointNumber"
        )

    // ════════════════════════════════════════════════════════════════
    // Public API
    // ════════════════════════════════════════════════════════════════

    /**
     * @param widthPx          bitmap width in pixels.
     * @param heightPx         bitmap height in pixels.
     * @param northRotationDeg compass rotation (grid convergence); 0 = north up.
     */
    fun draw(
        canvas: Canvas,
        widthPx: Float,
        heightPx: Float,
        computed: SketchComputed,
        zone: Int,
        footerFields: FooterFields = FooterFields(),
        /** Value encoded in the QR code; null → the site URL. */
        referenceCode: String? = null,
        northRotationDeg: Float = 0f,
        /** Draws a diagonal preview watermark over the page. */
        watermarked: Boolean = false,
    ) {
        // Scale all design-unit sizes by the page width.
        val s = widthPx / PAGE_W

        // The page is cleared to white first. Everything later is drawn over it in order: frame,
        // header, body, footer, then the optional watermark on top.
        canvas.drawColor(Color.WHITE)

        // ─── 1. Frame on white paper ───
        drawFrameAndWatermark(canvas, widthPx, heightPx, s)

        // ─── 2. Header ───
        val left = MARGIN * s
        // The coords column and viewport share the width between the margins. At s = 1: 1240 - 84
        // = 1156 px, viewport 1156 × 0.7 - 9 = 800.2 px, coords column 1156 - 800.2 - 18 = 337.8
        // px.
        val right = widthPx - left
        val bodyH = bodyHeightUnits(computed) * s
        val bodyGapPx = BODY_GAP * s
        val viewportW = (right - left) * VIEWPORT_FRACTION - bodyGapPx / 2f
        // The scale is computed before the header because the header's scale bar needs it. Its
        // height leaves out the viewport tag and a 4-unit margin, so the fitted plan stays clear
        // of the tag.
        val geometryScale = computeGeometryScale(
            computed, viewportW, bodyH - VIEWPORT_TAG_H * s - 4f * s, s,
        )
        // drawHeader returns the y of its bottom rule. It becomes the running top that the
        // optional warning and the body are stacked under.
        var afterHeader = drawHeader(canvas, left, right, left, s, zone, northRotationDeg, geometryScale)

        // For a self-intersecting parcel, a red warning line goes under the header and the body
        // moves down by 6s + textSize + 10s. That is 36 px at s = 1.
        if (computed.selfIntersects) {
            val warnTop = afterHeader + 6f * s
            val warnP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = WARNING_RED; textSize = 20f * s
                typeface = Typeface.DEFAULT_BOLD; textAlign = Paint.Align.CENTER
            }
            canvas.drawText(
                "⚠ ترتیبِ گوشه‌ها اشتباه به‌نظر می‌رسد — اضلاع همدیگر را قطع می‌کنند",
                (left + right) / 2f,
                warnP.textSize + warnTop, warnP,
            )
            afterHeader = warnTop + (warnP.textSize + 10f * s)
        }

        // ─── 3. Body: coords column left | viewport right; footer below ───
        val sectionGap = SECTION_GAP * s
        // The body starts one section gap under the header, or under the warning when one was
        // drawn. The viewport is right-aligned, and the coords column ends one body gap to its
        // left.
        val bodyTop = afterHeader + sectionGap
        val viewportLeft = right - viewportW
        val coordsRight = viewportLeft - bodyGapPx

        // The viewport is drawn before the coords column and footer. Each section draws in its own
        // rectangle, so this order only affects overlap if content runs past those rectangles.
        drawViewportSection(
            canvas, viewportLeft, right, bodyTop, bodyH, s,
            computed, geometryScale,
        )
        drawCoordsColumn(canvas, left, coordsRight, bodyTop, bodyH, s, computed, zone)
        // The footer is placed one section gap below the body's fixed height, whatever the coords
        // column actually used.
        drawFooterTable(
            canvas, left, right, bodyTop + (bodyH + sectionGap), s, footerFields,
            referenceCode, computed, geometryScale,
        )

        // ─── 4. Diagonal preview watermark ───
        if (watermarked) drawPreviewWatermark(canvas, widthPx, heightPx)
    }

    // ── Hatched background, double border and crop marks ──
    private fun drawFrameAndWatermark(canvas: Canvas, widthPx: Float, heightPx: Float, s: Float) {
        // Very faint ink (alpha 13 of 255) for the diagonal hatching behind the page content.
        val latP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(13, 18, 35, 63); strokeWidth = 1f * s
        }
        val step = 11f * s
        var o = -heightPx
        // Lines in both diagonal directions, 11*s apart. The offset starts at -heightPx and runs
        // past widthPx + heightPx so that 45° lines also cover the corners of a page of any shape.
        while (o < widthPx + heightPx) {
            canvas.drawLine(o, 0f, o + heightPx, heightPx, latP)
            canvas.drawLine(widthPx - o, 0f, widthPx - o - heightPx, heightPx, latP)
            o += step
        }
        // Double border
        val inset2 = 3f * s
        // Outer border 3s inside the page edge at full navy. A lighter, thinner rectangle at 8s
        // follows to form the double frame.
        val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY; style = Paint.Style.STROKE; strokeWidth = 2.5f * s
        }
        canvas.drawRect(inset2, inset2, widthPx - inset2, heightPx - inset2, border)
        val innerInset = 8f * s
        val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(90, 28, 43, 58); style = Paint.Style.STROKE; strokeWidth = 1f * s
        }
        canvas.drawRect(innerInset, innerInset, widthPx - innerInset, heightPx - innerInset, innerPaint)
        // Crop marks in the 4 corners
        val cp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(140, 28, 43, 58); strokeWidth = 2f * s
        }
        // Each crop mark is two 16s strokes from a point 14s inside a corner. The dx/dy signs make
        // both strokes point inward from that corner.
        val m = 16f * s; val cropInset = 14f * s
        fun crop(cx: Float, cy: Float, dx: Int, dy: Int) {
            canvas.drawLine(cx, cy, cx + dx * m, cy, cp)
            canvas.drawLine(cx, cy, cx, cy + m * dy, cp)
        }
        crop(cropInset, cropInset, 1, 1); crop(widthPx - cropInset, cropInset, -1, 1)
        // Together with the preceding call, the four calls cover the four corners with the signs
        // flipped to match.
        crop(cropInset, heightPx - cropInset, 1, -1); crop(widthPx - cropInset, heightPx - cropInset, -1, -1)
    }

    // ════════════════════════════════════════════════════════════════
    // HEADER (banner + compass)
    // ════════════════════════════════════════════════════════════════
    /** Returns the y of the rule under the header. */
    private fun drawHeader(
        canvas: Canvas,
        left: Float,
        right: Float,
        top: Float,
        s: Float,
        zone: Int,
        northRotationDeg: Float,
        geometryScale: GeometryScale,
    ): Float {
        val titleP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY; textSize = 26f * s; typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        val subP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = TEAL; textSize = 15f * s; typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        // brand block (top-right)
        canvas.drawText(toPersianDigits("ملک۳۶۵"), right, top + 28f * s, titleP)
        // Brand line in teal under the title, right-aligned, since the header reads right to left.
        canvas.drawText("پلتفرمِ معاملاتِ ملکی · site.example", right, top + 50f * s, subP)

        // center title block
        val centerTitle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY; textSize = 27f * s; typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        val centerSub = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = INK_SOFT; textSize = 14f * s; textAlign = Paint.Align.CENTER
        }
        val metaSize = 13f * s
        val centerMeta = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = TEAL; textSize = metaSize; typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        // The center block holds the Persian title, an English subtitle and the UTM zone, stacked
        // at 32, 54 and 74 units below the top.
        val cx = (left + right) / 2f
        canvas.drawText("نقشه‌ی موقعیت و کروکی ملک", cx, top + 32f * s, centerTitle)
        canvas.drawText("Site Plan · Property Boundary Sketch", cx, top + 54f * s, centerSub)
        canvas.drawText(toPersianDigits("UTM Zone " + zone + "N"), cx, top + 74f * s, centerMeta)

        // compass (left-top)
        val compassCx = left + 40f * s
        // The compass sits 40 units in from the left margin. Its radius is 34 units, and its
        // degree label is 56 units below the center.
        val compassCy = top + 46f * s
        drawCompass(canvas, compassCx, compassCy, 34f * s, northRotationDeg)

        // North direction in degrees, under the compass.
        val deg = Math.round((northRotationDeg % 360f + 360f) % 360f).toString() + "°"
        canvas.drawText(
            toPersianDigits(deg), compassCx, compassCy + 56f * s,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = NAVY; textSize = metaSize; typeface = Typeface.DEFAULT_BOLD
                textAlign = Paint.Align.CENTER
            },
        )

        // graphic scale bar + ratio
        drawScaleBar(canvas, left, top + 92f * s, s, geometryScale)

        // horizontal rule
        val ruleY = top + HEADER_H * s
        // This rule's y is the header's return value, so the body layout depends on it and not on
        // the header text height.
        val rulePaint = Paint().apply { color = NAVY; strokeWidth = 2f * s }
        canvas.drawLine(left, ruleY, right, ruleY, rulePaint)
        return ruleY
    }

    /** Four-point compass rose rotated by [rotationDeg], with an upright "N" outside. */
    private fun drawCompass(canvas: Canvas, cx: Float, cy: Float, r: Float, rotationDeg: Float) {
        // The rose is drawn in a rotated canvas state around its own center. restore() follows
        // before the upright "N", so the letter's glyph is not rotated.
        canvas.save()
        canvas.rotate(rotationDeg, cx, cy)

        val navyP = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = NAVY }
        val tealP = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = TEAL }

        fun diamond(
            x0: Float, y0: Float, x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float,
            paint: Paint,
        ) {
            val p = Path().apply {
                moveTo(x0 + cx, y0 + cy); lineTo(x1 + cx, y1 + cy)
                lineTo(x2 + cx, y2 + cy); lineTo(cx + x3, cy + y3); close()
            }
            canvas.drawPath(p, paint)
        }
        // Each point is a kite from the tip through two side points at ±0.17r to the center. North
        // and south are navy, east and west teal, so the rose's orientation can be read at a
        // glance.
        val w = r * 0.17f
        val nw = -r * 0.17f
        diamond(0f, -r, w, nw, 0f, 0f, nw, nw, navyP)   // N
        diamond(0f, r, w, w, 0f, 0f, nw, w, navyP)      // S
        diamond(r, 0f, w, w, 0f, 0f, w, nw, tealP)      // E
        diamond(-r, 0f, nw, w, 0f, 0f, nw, nw, tealP)   // W

        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Ring and center stroke widths are raw pixels, not multiplied by s, unlike the other
            // strokes on the page.
            color = NAVY; style = Paint.Style.STROKE; strokeWidth = 1.3f; alpha = 90
        }
        canvas.drawCircle(cx, cy, r * 0.58f, ring)
        val gem = r * 0.13f
        canvas.drawCircle(cx, cy, gem, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
        canvas.drawCircle(cx, cy, gem, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY; style = Paint.Style.STROKE; strokeWidth = 2.5f
        })
        // Rose drawing ends here. Anything after restore() uses the page's unrotated coordinates.
        canvas.restore()

        // "N" stays upright, placed outside the rose along the north direction
        val t = Math.toRadians((rotationDeg - 90f).toDouble())
        // 1.35r puts the letter beyond the diamond tip at radius r so the two don't overlap.
        val nR = 1.35f * r
        canvas.drawText(
            "N", cos(t).toFloat() * nR + cx,
            cy + nR * sin(t).toFloat(),
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = NAVY; textSize = r * 0.42f; typeface = Typeface.DEFAULT_BOLD
                textAlign = Paint.Align.CENTER
            },
        )
    }

    /**
     * pxPerMeter is the pixel-per-metre factor that maps UTM metres onto the viewport.
     * ratioDenominator is the nearest drafting scale for it, with 0 meaning unknown. Both are 0
     * when no scale could be computed.
     */
    private data class GeometryScale(val pxPerMeter: Float, val ratioDenominator: Int)

    private fun computeGeometryScale(
        computed: SketchComputed,
        availW: Float,
        availH: Float,
        s: Float,
    ): GeometryScale {
        /**
         * Fewer than two parcel points gives no extent to fit, and a non-positive area gives no
         * room. Both return the zero scale, which hides the scale bar and shows a dash in the
         * footer.
         */
        if (computed.points.size < 2 || availW <= 0f || availH <= 0f) {
            return GeometryScale(0f, 0)
        }
        val all = planPoints(computed)
        val minX = all.minOf { it.utmX }
        val maxX = all.maxOf { it.utmX }
        val minY = all.minOf { it.utmY }
        val maxY = all.maxOf { it.utmY }
        /**
         * The extents have a 1 m floor so that points sharing one easting or northing don't lead
         * to a division by zero.
         */
        val geoW = maxOf(maxX - minX, 1.0)
        val geoH = maxOf(maxY - minY, 1.0)

        /**
         * The same card reserve is subtracted here and in drawViewportSection, so the fitted plan
         * and the area it is drawn in stay consistent.
         */
        val reserve = infoCardReserve(computed, s)
        val pad = 28f * s * 2
        /**
         * Fits whichever axis is tighter, then keeps 88% for slack. Example: 800 × 590 px
         * available, minus 56 px padding, for a 50 × 40 m plan: min(744/50, 534/40) = 13.35 →
         * 11.75 px/m.
         */
        val pxPerMeter = minOf(
            (availW - pad - reserve[0] - reserve[2]) / geoW,
            (availH - pad - reserve[1] - reserve[3]) / geoH,
        ).toFloat() * 0.88f
        return GeometryScale(pxPerMeter, niceScaleDenominator(pxPerMeter))
    }

    /** Graphic scale bar + numeric scale ratio. */
    private fun drawScaleBar(
        canvas: Canvas,
        left: Float,
        y: Float,
        s: Float,
        geometryScale: GeometryScale,
    ) {
        val pxPerMeter = geometryScale.pxPerMeter
        // No scale bar at all when the scale is unknown. drawHeader still draws the header's other
        // parts.
        if (pxPerMeter <= 0f) return

        // Pick the round length whose bar is closest to the target length.
        val targetLen = 130f * s
        val candidates = doubleArrayOf(1.0, 2.0, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0, 200.0, 500.0, 1000.0)
        var nice = candidates[0]
        var bestDiff = abs(nice * pxPerMeter - targetLen)
        for (c in candidates) {
            val diff = abs(c * pxPerMeter - targetLen)
            if (diff < bestDiff) { bestDiff = diff; nice = c }
        }
        val niceMeters = nice.toInt()
        val barLen = niceMeters * pxPerMeter

        val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY; strokeWidth = 2.5f * s
        }
        val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY; strokeWidth = 2f * s
        }

        // Main bar
        canvas.drawLine(left, y, left + barLen, y, barPaint)

        // Ticks at 0, 1/4, 1/2, 3/4, end
        for (j in 0..4) {
            // Five ticks split the bar into quarters. The product is taken before dividing by 4,
            // so no integer rounding applies to the float bar length.
            val tx = left + (barLen * j / 4)
            canvas.drawLine(tx, y - 5f * s, tx, y + 5f * s, tickPaint)
        }

        // Labels
        val lblP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = INK_SOFT; textSize = 11f * s; textAlign = Paint.Align.LEFT
        }
        canvas.drawText(toPersianDigits("0"), left, y + 20f * s, lblP)
        // A copy of the left-aligned label paint, right-aligned so that the end label finishes at
        // the bar's end.
        val endLbl = Paint(lblP).apply { textAlign = Paint.Align.RIGHT }
        canvas.drawText(toPersianDigits("${niceMeters}m"), left + barLen, y + 20f * s, endLbl)

        // Scale ratio label
        val ratioP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY; textSize = 13f * s; typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.LEFT
        }
        // The ratio text starts 16s right of the bar, so its position changes with the chosen bar
        // length.
        canvas.drawText("۱ : " + geometryScale.ratioDenominator.toPersianDigits(),
            left + barLen + 16f * s, y + 5f * s, ratioP)
    }

    /** Nearest standard drafting scale (1:50, 1:100, …) for the given print resolution. */
    private fun niceScaleDenominator(pxPerMeter: Float, dpi: Float = 150f): Int {
        // Converts px per metre into paper centimetres per metre at 150 dpi (150 / 2.54 ≈ 59.06 px
        // per cm). The true denominator is then 100 cm divided by that.
        if (pxPerMeter <= 0f) return 0
        val paperCmPerMeter = pxPerMeter / (dpi / 2.54f)
        if (paperCmPerMeter <= 0f) return 0
        val denominator = 100f / paperCmPerMeter
        // Snaps to the nearest listed scale. Example: 11.75 px/m → 0.199 cm per m → 1:502.6 → 500.
        // Results outside the list snap to 50 or 10000.
        val candidates = intArrayOf(50, 100, 150, 200, 250, 300, 400, 500, 750, 1000, 1500, 2000, 2500, 5000, 10000)
        var best = candidates[0]
        var bestDiff = abs(candidates[0] - denominator)
        for (c in 1..candidates.lastIndex) {
            val diff = abs(candidates[c] - denominator)
            if (diff < bestDiff) { bestDiff = diff; best = candidates[c] }
        }
        return best
    }

    // ════════════════════════════════════════════════════════════════
    // VIEWPORT (plan: grid, neighbors, parcel, buildings, labels)
    // ════════════════════════════════════════════════════════════════
    private fun drawViewportSection(
        canvas: Canvas,
        vpLeft: Float, vpRight: Float,
        bodyTop: Float,
        bodyH: Float,
        s: Float,
        computed: SketchComputed,
        geometryScale: GeometryScale,
    ) {
        // The viewport fills the full body height. The plan is fitted inside it after padding, the
        // tag and card reserves are subtracted.
        val frame = RectF(vpLeft, bodyTop, vpRight, bodyTop + bodyH)

        // ── White background ──
        canvas.drawRect(frame, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })

        // ── Thin light-gray grid ──
        val stepPx = 10f * s
        val majorP = Paint().apply { color = Color.argb(60, 185, 198, 212); strokeWidth = 1f }
        // The grid step comes from stepPx and is floored at 6 px, so lines never get denser than
        // that on small pages.
        val majorStep = (3.7795277f * stepPx / 3.78f).coerceAtLeast(6f)
        var x = frame.left
        while (x < frame.right) { canvas.drawLine(x, frame.top, x, frame.bottom, majorP); x += majorStep }
        var y = frame.top
        while (y < frame.bottom) { canvas.drawLine(frame.left, y, frame.right, y, majorP); y += majorStep }

        // ── Border ──
        canvas.drawRect(frame, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY; style = Paint.Style.STROKE; strokeWidth = 1.5f * s
        })

        // ── "پلان موقعیت" label ──
        val lblP2 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE; textSize = 13f * s; typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        // The navy tag is as wide as its text plus 24s and sits flush with the viewport's
        // top-right corner. Its height, lblH, is also taken off the plan area below.
        val lblW = lblP2.measureText("پلان موقعیت") + 24f * s
        val lblH = VIEWPORT_TAG_H * s
        canvas.drawRect(
            RectF(vpRight - lblW, bodyTop, vpRight, bodyTop + lblH),
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = NAVY },
        )
        val smallText = 12f * s
        canvas.drawText("پلان موقعیت", vpRight - smallText, lblH * 0.68f + bodyTop, lblP2)

        // Fewer than three corners cannot form a polygon, so a hint is shown in the center and no
        // plan is drawn. Everything below may assume at least three parcel points.
        if (computed.points.size < 3) {
            canvas.drawText(
                "برای رسمِ کروکی، حداقل ۳ گوشه اضافه کنید",
                (vpLeft + vpRight) / 2f, bodyH / 2f + bodyTop,
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = INK_SOFT; textSize = 16f * s; textAlign = Paint.Align.CENTER
                },
            )
            return
        }

        // ── Fit all plan points into the usable area (below the label, minus card space) ──
        val pad = 28f * s
        val reserve = infoCardReserve(computed, s)
        val avRectLeft = frame.left + pad + reserve[0]
        val avRectRight = frame.right - pad - reserve[2]
        val avRectTop = frame.top + pad + lblH + reserve[1]
        val avRectBottom = frame.bottom - pad - reserve[3]
        val allPts = planPoints(computed)
        val minX = allPts.minOf { it.utmX }; val maxX = allPts.maxOf { it.utmX }
        val minY = allPts.minOf { it.utmY }; val maxY = allPts.maxOf { it.utmY }

        // Same scale as the scale bar; 1 px/m when no scale could be computed.
        val pxPerM = geometryScale.pxPerMeter.takeIf { it > 0f } ?: 1f
        // Center the plan within the avail rect
        val planW = (maxX - minX).toFloat() * pxPerM
        val planH = (maxY - minY).toFloat() * pxPerM
        // Centers the plan by splitting the leftover space equally. Example: 700 px available, 50
        // m × 11.75 px/m = 587.5 px plan, so it starts 56.25 px in.
        val ox = avRectLeft + (avRectRight - avRectLeft - planW) / 2f
        val oy = avRectTop + (avRectBottom - avRectTop - planH) / 2f

        fun mapX(ux: Double): Float = ox + (ux - minX).toFloat() * pxPerM
        // Northing is flipped (maxY - uy) because screen y grows downward. The northernmost point
        // maps to the top of the plan.
        fun mapY(uy: Double): Float = oy + (maxY - uy).toFloat() * pxPerM

        // ── Neighbor shapes ──
        for (n in computed.neighbors) {
            // Neighbors are drawn first so that the parcel, buildings and labels drawn later sit
            // on top of them.
            if (n.kind == NeighborKind.ROAD) {
                // A road band needs at least three vertices to enclose an area. Otherwise only the
                // dashed axis is drawn.
                if (n.bandUtm.size >= 3) {
                    val band = Path()
                    n.bandUtm.forEachIndexed { i, (ux, uy) ->
                        val bx = mapX(ux); val by = mapY(uy)
                        if (i == 0) band.moveTo(bx, by) else band.lineTo(bx, by)
                    }
                    band.close()
                    canvas.drawPath(band, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = ROAD_FILL; style = Paint.Style.FILL
                    })
                    canvas.drawPath(band, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = ROAD_LINE; style = Paint.Style.STROKE; strokeWidth = 1.6f * s
                        strokeJoin = Paint.Join.ROUND
                    })
                }
                // Dashed road axis
                val axis = Path()
                n.centerline.forEachIndexed { i, (ux, uy) ->
                    val ax = mapX(ux); val ay = mapY(uy)
                    if (i == 0) axis.moveTo(ax, ay) else axis.lineTo(ax, ay)
                }
                canvas.drawPath(axis, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = ROAD_LINE; style = Paint.Style.STROKE; strokeWidth = 1.3f * s
                    pathEffect = DashPathEffect(floatArrayOf(stepPx, 7f * s), 0f)
                })
                // A dead-end mark needs the last two centerline vertices for its direction. A road
                // with a shorter centerline gets no mark.
                if (n.deadEnd && n.centerline.size >= 2) {
                    val endCap = n.endCap
                    val last = n.centerline.last()
                    val prev = n.centerline[n.centerline.size - 2]
                    val ex = mapX(last.first); val ey = mapY(last.second)
                    val prevX = mapX(prev.first); val prevY = mapY(prev.second)
                    val dx = ex - prevX
                    val dy = ey - prevY
                    // The length has a floor so that a repeated last vertex doesn't divide by
                    // zero. The unit vector then points along +x or +y, or degenerates to a tiny
                    // value.
                    val len = hypot(dx, dy).coerceAtLeast(0.001f)
                    val ux = dx / len
                    val uy = dy / len
                    val capP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = ROAD_DEAD; strokeWidth = 4.5f * s; strokeCap = Paint.Cap.ROUND
                    }
                    // A supplied end-cap segment in UTM is drawn as given. Otherwise a bar of ±9s
                    // is drawn along the perpendicular (-uy, ux) across the axis end.
                    if (endCap != null) {
                        canvas.drawLine(
                            mapX(endCap.first.first), mapY(endCap.first.second),
                            mapX(endCap.second.first), mapY(endCap.second.second), capP,
                        )
                    } else {
                        // Short bar across the road end
                        val half = 9f * s
                        canvas.drawLine(ex - uy * half, ey + ux * half, ex + uy * half, ey - ux * half, capP)
                    }
                    // The dead-end word goes beyond the road end, 28s along x and 22s along y of
                    // the travel direction.
                    canvas.drawText(
                        "بن‌بست", ex + ux * 28f * s, ey + uy * 22f * s,
                        Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            color = ROAD_DEAD; textSize = smallText; typeface = Typeface.DEFAULT_BOLD
                            textAlign = Paint.Align.CENTER
                        },
                    )
                }
            } else if (!n.infoOnly) {
                // Property neighbors that are not info-only are drawn as a translucent purple
                // polygon with a dashed outline and a dot on each corner. Info-only neighbors are
                // drawn only as cards further down.
                val nPath = Path()
                n.points.forEachIndexed { i, p ->
                    val nx = mapX(p.utmX); val ny = mapY(p.utmY)
                    if (i == 0) nPath.moveTo(nx, ny) else nPath.lineTo(nx, ny)
                }
                nPath.close()
                canvas.drawPath(nPath, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.argb(40, 124, 58, 237); style = Paint.Style.FILL
                })
                canvas.drawPath(nPath, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = NBR_PROP; style = Paint.Style.STROKE; strokeWidth = 2.2f * s
                    strokeJoin = Paint.Join.ROUND
                    pathEffect = DashPathEffect(floatArrayOf(smallText, 6f * s), 0f)
                })
                for (p in n.points) {
                    canvas.drawCircle(mapX(p.utmX), mapY(p.utmY), 4.5f * s,
                        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = NBR_PROP })
                }
            }
        }

        // ── POLYGON (parcel boundary) ──
        val landPath = Path()
        // The parcel is drawn after the neighbors and before the buildings, so buildings inside it
        // stay visible on top of its tint.
        computed.points.forEachIndexed { i, p ->
            val lx = mapX(p.utmX); val ly = mapY(p.utmY)
            if (i == 0) landPath.moveTo(lx, ly) else landPath.lineTo(lx, ly)
        }
        landPath.close()
        canvas.drawPath(landPath, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(28, 201, 151, 79); style = Paint.Style.FILL
        })
        // Outline: navy when valid, red when the sides cross
        canvas.drawPath(landPath, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The red outline matches the warning banner drawn under the header.
            color = if (computed.selfIntersects) WARNING_RED else NAVY
            style = Paint.Style.STROKE; strokeWidth = 3.2f * s; strokeJoin = Paint.Join.ROUND
        })

        // ── BUILDINGS (polygons) ──
        for (bld in computed.buildings) {
            val bPath = Path()
            bld.points.forEachIndexed { i, p ->
                val bx = mapX(p.utmX); val by = mapY(p.utmY)
                if (i == 0) bPath.moveTo(bx, by) else bPath.lineTo(bx, by)
            }
            bPath.close()
            canvas.drawPath(bPath, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.argb(70, 15, 118, 110); style = Paint.Style.FILL
            })
            canvas.drawPath(bPath, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // Each building is checked on its own, so one bad building turns red while the
                // parcel can stay navy.
                color = if (bld.selfIntersects) WARNING_RED else BUILDING
                style = Paint.Style.STROKE; strokeWidth = 2.8f * s; strokeJoin = Paint.Join.ROUND
            })
        }

        // ── Side lengths, pushed outward from the centroid ──
        val lineStep = 14f * s
        val sideTextP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            textSize = lineStep
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        val labelBg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(235, 255, 255, 255) }
        // Every placed label box, so later labels can avoid earlier ones.
        val labelRects = mutableListOf<RectF>()
        val centX = mapX(computed.centroidX)
        val centY = mapY(computed.centroidY)

        // Each side label sits 26s outward from its edge midpoint, along the line from the parcel
        // centroid. On a convex parcel this puts it outside the edge.
        for (side in computed.sides) {
            val p1 = computed.points[side.fromIndex]
            val p2 = computed.points[side.toIndex]

            val p1x = mapX(p1.utmX); val p1y = mapY(p1.utmY)
            val p2x = mapX(p2.utmX); val p2y = mapY(p2.utmY)
            val mx = (p1x + p2x) / 2f
            val my = (p1y + p2y) / 2f

            val dnx = mx - centX
            val dny = my - centY
            // The distance is floored at 1 px so that a midpoint at the centroid doesn't divide by
            // zero. The label then stays roughly on the midpoint.
            val dlen = hypot(dnx, dny).coerceAtLeast(1f)

            val labelX = mx + dnx / dlen * 26f * s
            val labelY = my + dny / dlen * 26f * s

            val txt = formatMeters(side.lengthMeters)
            val halfW = sideTextP.measureText(txt) / 2f
            val bgPad = 4f * s
            val padX = 8f * s
            // The background box runs from 0.75 text sizes above the baseline to 0.3 below, plus
            // padding. That covers glyphs centered with Align.CENTER.
            val labelRect = RectF(
                labelX - halfW - padX, labelY - sideTextP.textSize * 0.75f - bgPad,
                halfW + labelX + padX, labelY + sideTextP.textSize * 0.3f + bgPad,
            )

            // Side labels are recorded without being checked, since they come first. Every later
            // label avoids them.
            labelRects += labelRect
            canvas.drawRoundRect(labelRect, padX, padX, labelBg)
            canvas.drawText(txt, labelX, labelY, sideTextP)
        }

        // ── Boundary points P1..Pn ──
        computed.points.forEachIndexed { i, p ->
            val ptx = mapX(p.utmX); val pty = mapY(p.utmY)
            val r = 11f * s
            canvas.drawCircle(ptx, pty, r, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = GOLD })
            canvas.drawCircle(ptx, pty, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2.5f * s
            })
            val ptText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE; textSize = smallText; typeface = Typeface.DEFAULT_BOLD
                textAlign = Paint.Align.CENTER
            }
            // ascent is negative, so subtracting (descent + ascent)/2 moves the baseline down by
            // half the glyph height. The label is then vertically centered in the dot.
            canvas.drawText(toPersianDigits("P${i + 1}"), ptx,
                pty - (ptText.descent() + ptText.ascent()) / 2f, ptText)
        }

        // ── Centroid cross ──
        val crossStroke = 2.5f * s
        // Teal cross at the parcel centroid, the same teal as the compass's east-west points and
        // the legend's north item.
        val northP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = TEAL
            strokeWidth = crossStroke
        }
        val crossSize = 9f * s
        canvas.drawLine(centX - crossSize, centY, centX + crossSize, centY, northP)
        canvas.drawLine(centX, centY - crossSize, centX, centY + crossSize, northP)

        // ── Building corner labels + number badge above the center ──
        val bcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = BUILDING; strokeWidth = crossStroke
        }
        val bNumText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = BUILDING; textSize = smallText
            typeface = Typeface.DEFAULT_BOLD; textAlign = Paint.Align.CENTER
        }
        for (bld in computed.buildings) {
            bld.points.forEachIndexed { i, p ->
                val bx = mapX(p.utmX); val by = mapY(p.utmY)
                // Labels use the building number only when there are several buildings, so one
                // building gives short labels like B1.
                val lbl = buildingPointLabel(bld.number, i + 1, computed.buildings.size)
                canvas.drawCircle(bx, by, stepPx, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = BUILDING })
                canvas.drawCircle(bx, by, stepPx,
                    Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2f * s })
                val bPtText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // Longer labels such as the B<building>-<point> form get a smaller font so
                    // they fit in the 10s-radius dot.
                    color = Color.WHITE; textSize = (if (lbl.length > 3) 8.5f else 10.5f) * s
                    typeface = Typeface.DEFAULT_BOLD; textAlign = Paint.Align.CENTER
                }
                canvas.drawText(lbl, bx, by - (bPtText.descent() + bPtText.ascent()) / 2f, bPtText)
            }
            val bcx = mapX(bld.centerX); val bcy = mapY(bld.centerY)
            val crossArm = 7f * s
            canvas.drawLine(bcx - crossArm, bcy, bcx + crossArm, bcy, bcPaint)
            canvas.drawLine(bcx, bcy - crossArm, bcx, bcy + crossArm, bcPaint)
            val bNumStr = toPersianDigits("بنا " + bld.number)
            val halfW = bNumText.measureText(bNumStr) / 2f
            // The "building N" badge sits one smallText above the building center cross. Its box
            // is recorded so that neighbor labels avoid it.
            val textY = bcy - smallText
            val padY = 2f * s
            val padX = 6f * s
            val bNumRect = RectF(
                bcx - halfW - padX,
                textY - bNumText.textSize * 0.8f - padY,
                halfW + bcx + padX,
                textY + bNumText.textSize * 0.3f + padY,
            )
            labelRects += bNumRect
            canvas.drawRoundRect(bNumRect, padX, padX, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.argb(235, 255, 255, 255)
            })
            canvas.drawText(bNumStr, bcx, textY, bNumText)
        }

        // ── Neighbor labels (placed to avoid earlier labels) ──
        val symPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(235, 255, 255, 255)
        }
        for (n in computed.neighbors) {
            if (n.kind == NeighborKind.ROAD) {
                // Road label follows the longest axis segment.
                val path = n.centerline
                var bestX0 = 0f
                var bestY0 = 0f
                var bestX1 = 0f
                var bestY1 = 0f
                var bestLen = 0f
                for (k in 0 until path.size - 1) {
                    val ax = mapX(path[k].first)
                    val ay = mapY(path[k].second)
                    val bx = mapX(path[k + 1].first)
                    val by = mapY(path[k + 1].second)
                    val segLen = hypot(bx - ax, by - ay)
                    if (segLen > bestLen) {
                        bestLen = segLen
                        bestX0 = ax; bestY0 = ay; bestX1 = bx; bestY1 = by
                    }
                }
                val segDy = bestY1 - bestY0
                val segDx = bestX1 - bestX0
                // Keep the text upright: angle within [-90, 90]
                val roadAngleDeg = Math.toDegrees(atan2(segDy.toDouble(), segDx.toDouble())).toFloat().let { a ->
                    when {
                        a > 90f -> a - 180f
                        a < -90f -> a + 180f
                        else -> a
                    }
                }

                val widthSuffix = if (n.widthMeters > 0.0) {
                    " · عرض ${String.format("%.1f", n.widthMeters)} م"
                } else {
                    ""
                }
                val roadName = toPersianDigits(n.displayName + widthSuffix)
                val roadTitleP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = 0xFF374151.toInt()
                    textSize = 12.5f * s
                    typeface = Typeface.DEFAULT_BOLD
                    textAlign = Paint.Align.CENTER
                }
                // The title gets the segment length minus stepPx, but never less than 70s (120s
                // for the meta line). On a short segment the text can run past the segment.
                val titleMaxW = bestLen - stepPx
                val titleText = fitText(roadName, roadTitleP, maxOf(titleMaxW, 70f * s))
                val roadMetaP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = INK_SOFT
                    textSize = 10.5f * s
                    textAlign = Paint.Align.CENTER
                }
                // The meta line joins surface, a dead-end word and detail, skipping blank parts.
                // An all-blank result means no second line and no extra height.
                val metaJoined = listOfNotNull(
                    n.surface.takeIf { it.isNotBlank() },
                    if (n.deadEnd) "بن‌بست" else null,
                    n.detail.takeIf { it.isNotBlank() },
                ).joinToString(" · ")
                val metaText = if (metaJoined.isBlank()) null
                else fitText(toPersianDigits(metaJoined), roadMetaP, maxOf(titleMaxW, 120f * s))
                val textAreaH = metaText?.let { roadMetaP.textSize * 1.3f } ?: 0f
                val contentW = maxOf(
                    roadTitleP.measureText(titleText),
                    metaText?.let { roadMetaP.measureText(it) } ?: 0f,
                )
                val labelW = contentW + smallText
                val labelH = roadTitleP.textSize * 1.25f + textAreaH

                // Half extents of the rotated label box
                val rad = Math.toRadians(roadAngleDeg.toDouble())
                // The half-extents are those of the axis-aligned box around the rotated label,
                // used for collision tests. Example: 100 × 30 at 90° gives halfExtX 15 and
                // halfExtY 50.
                val halfExtX = (abs(cos(rad)).toFloat() * labelW + abs(sin(rad)).toFloat() * labelH) / 2f
                val halfExtY = (labelW * abs(sin(rad)).toFloat() + labelH * abs(cos(rad)).toFloat()) / 2f

                // Slide along the segment until the label doesn't collide.
                var textCenterX = (bestX1 + bestX0) / 2f
                var textCenterY = (bestY1 + bestY0) / 2f
                // Tries the segment middle first, then points further out on alternating sides. If
                // every spot collides, the label stays at the midpoint, its initial value.
                for (t in floatArrayOf(0.5f, 0.3f, 0.7f, 0.15f, 0.85f)) {
                    val tx = segDx * t + bestX0
                    val ty = t * segDy + bestY0
                    val tentative = RectF(tx - halfExtX, ty - halfExtY, tx + halfExtX, ty + halfExtY)
                    if (labelRects.none { RectF.intersects(it, tentative) }) {
                        textCenterX = tx
                        textCenterY = ty
                        break
                    }
                }
                // The chosen box is recorded even when it overlaps, so labels placed later still
                // avoid it.
                labelRects += RectF(
                    textCenterX - halfExtX, textCenterY - halfExtY,
                    halfExtX + textCenterX, halfExtY + textCenterY,
                )

                // Translate, then rotate, so the text and its rounded box are drawn around the
                // label center in the road's direction. The title baseline is at local y = 0.
                canvas.save()
                canvas.translate(textCenterX, textCenterY)
                canvas.rotate(roadAngleDeg)

                val roadPadX = 6f * s
                canvas.drawRoundRect(
                    RectF(
                        -contentW / 2f - roadPadX,
                        -roadTitleP.textSize * 0.9f,
                        contentW / 2f + roadPadX,
                        roadTitleP.textSize * 0.35f + textAreaH,
                    ),
                    roadPadX, roadPadX, symPaint,
                )

                canvas.drawText(titleText, 0f, 0f, roadTitleP)
                metaText?.let {
                    // The meta baseline is 0.35 title sizes plus 0.95 meta sizes below the title
                    // baseline. That stays inside the box bottom of 0.35 title size plus
                    // textAreaH.
                    canvas.drawText(it, 0f, roadTitleP.textSize * 0.35f + roadMetaP.textSize * 0.95f, roadMetaP)
                }
                canvas.restore()
            } else if (!n.infoOnly) {
                val cx0 = mapX(n.centerX); val cy0 = mapY(n.centerY)

                val nameP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = NBR_PROP
                    textSize = 12.5f * s
                    typeface = Typeface.DEFAULT_BOLD
                    textAlign = Paint.Align.CENTER
                }
                val metaP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = INK_SOFT
                    textSize = 10.5f * s
                    textAlign = Paint.Align.CENTER
                }
                // Property labels are at most 150s wide. The name is cut to one line, and the
                // details wrap to at most two lines under an optional area line.
                val maxLabelInnerW = 150f * s
                val nameText = fitText(toPersianDigits(n.displayName), nameP, maxLabelInnerW)
                val secondLine = mutableListOf<String>()
                if (n.areaSquareMeters > 0.0) {
                    secondLine += toPersianDigits("مساحت ${String.format("%.1f", n.areaSquareMeters)} م²")
                }
                if (n.detail.isNotBlank()) {
                    secondLine += wrapText(toPersianDigits(n.detail), metaP, maxLabelInnerW, 2)
                }

                val contentW = maxOf(
                    nameP.measureText(nameText),
                    secondLine.maxOfOrNull { metaP.measureText(it) } ?: 0f,
                )
                // Box height is 20s for the name plus 14s for each extra line, which matches the
                // lineStep spacing used to draw them.
                val labelH = 20f * s + secondLine.size * 14f * s
                val halfW = contentW / 2f
                val sideShift = halfW + lineStep
                val innerPadX = 7f * s

                // Try: center, above, below, left, right
                var chosenX = cx0
                var chosenY = cy0
                // Candidate spots, tried in order: the centroid, 26s up, lblH down, and one
                // half-width plus lineStep to the left or right. If all collide, the centroid is
                // kept.
                val candidates = listOf(
                    0f to 0f,
                    0f to -26f * s,
                    0f to lblH,
                    -sideShift to 0f,
                    sideShift to 0f,
                )
                for ((dx, dy) in candidates) {
                    val tx = dx + cx0
                    val ty = dy + cy0
                    // The box top is 15s above the baseline, the same offset used for the final
                    // box below.
                    val boxTop = ty - 15f * s
                    val cr = RectF(tx - halfW - innerPadX, boxTop, tx + halfW + innerPadX, boxTop + labelH)
                    if (labelRects.none { RectF.intersects(it, cr) }) { chosenX = tx; chosenY = ty; break }
                }

                val boxTop = chosenY - 15f * s
                val labelRect = RectF(
                    chosenX - halfW - innerPadX, boxTop,
                    halfW + chosenX + innerPadX, labelH + boxTop,
                )
                labelRects += labelRect
                val corner = 6f * s
                canvas.drawRoundRect(labelRect, corner, corner, symPaint)
                canvas.drawText(nameText, chosenX, chosenY, nameP)
                secondLine.forEachIndexed { li, line ->
                    canvas.drawText(line, chosenX, lineStep * (li + 1) + chosenY, metaP)
                }
            }
        }

        // ── Info-only neighbors: cards beside the parcel with a dashed leader ──
        val infoNeighbors = computed.neighbors.filter { it.infoOnly }
        if (infoNeighbors.isNotEmpty()) {
            // Parcel bounds (land*) decide where the leader meets the parcel. Full plan bounds
            // (plan*) keep cards outside every drawn shape. landTop uses the maximum northing,
            // because the y axis is flipped.
            val landLeft = mapX(computed.points.minOf { it.utmX })
            val landRight = mapX(computed.points.maxOf { it.utmX })
            val landTop = mapY(computed.points.maxOf { it.utmY })
            val landBottom = mapY(computed.points.minOf { it.utmY })
            val planLeft = mapX(minX)
            val planRight = mapX(maxX)
            val planTop = mapY(maxY)
            val planBottom = mapY(minY)
            val cardW = 150f * s
            val cardGap = smallText * 0.6f
            val titleP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = NAVY; textSize = smallText; typeface = Typeface.DEFAULT_BOLD
                textAlign = Paint.Align.CENTER
            }
            val smallMeta = 10.5f * s
            val kindP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = NBR_PROP; textSize = smallMeta; typeface = Typeface.DEFAULT_BOLD
                textAlign = Paint.Align.CENTER
            }
            val detailP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = INK_SOFT; textSize = smallMeta; textAlign = Paint.Align.CENTER
            }
            val padSm = 6f * s
            val padXs = 4f * s
            // Cards are clamped into the viewport minus small pads, and kept below the tag.
            val bounds = RectF(frame.left + padSm, frame.top + lblH + padXs, frame.right - padSm, frame.bottom - padSm)
            for (n in infoNeighbors) {
                val slot = infoCardSlot(n)
                val lines = ArrayList<Pair<String, Paint>>()
                // The first card line always holds the direction. Then comes at most one line of
                // name, and two detail lines, or three when there is no name.
                lines.add(toPersianDigits("ملک همجوار · " + n.direction) to kindP)
                if (n.name.isNotBlank()) {
                    for (line in wrapText(toPersianDigits(n.name), titleP, cardW - lineStep, 1)) {
                        lines.add(line to titleP)
                    }
                }
                if (n.detail.isNotBlank()) {
                    for (line in wrapText(toPersianDigits(n.detail), detailP, cardW - lineStep,
                        if (n.name.isBlank()) 3 else 2)) {
                        lines.add(line to detailP)
                    }
                }
                // Card height is stepPx plus 14s per line, so a card with three lines is 52 px
                // tall at s = 1.
                val cardH = stepPx + lines.size * 14f * s
                val east = n.direction.contains("شرق")
                val west = n.direction.contains("غرب")
                val baseX: Float
                val baseY: Float
                // A north or south card aligns with the parcel's east or west edge when its
                // direction also names east or west, and is centered otherwise. It sits just
                // beyond the plan's top or bottom edge.
                if (slot == 0 || slot == 1) {
                    baseX = when {
                        east -> landRight - cardW / 2f
                        west -> landLeft + cardW / 2f
                        else -> (landLeft + landRight) / 2f
                    }
                    baseY = if (slot == 0) planTop - cardGap - cardH / 2f else planBottom + cardGap + cardH / 2f
                } else if (slot == 2) {
                    baseX = planRight + cardGap + cardW / 2f
                    baseY = (landTop + landBottom) / 2f
                } else {
                    baseX = planLeft - cardGap - cardW / 2f
                    baseY = (landTop + landBottom) / 2f
                }

                // Shift along the card's side until it doesn't collide.
                var card = RectF()
                // The card moves along its side by 0, +1.05, -1.05, +2.1 and -2.1 card sizes,
                // clamped to the viewport each time. If every try collides, the last one (-2.1) is
                // kept.
                for (k in floatArrayOf(0f, 1.05f, -1.05f, 2.1f, -2.1f)) {
                    val tx = if (slot <= 1) baseX + k * cardW else baseX
                    val ty = if (slot <= 1) baseY else k * cardH + baseY
                    card = RectF(tx - cardW / 2f, ty - cardH / 2f, tx + cardW / 2f, ty + cardH / 2f)
                    // Keep the card inside the viewport
                    val dx = when {
                        card.left < bounds.left -> bounds.left - card.left
                        card.right > bounds.right -> bounds.right - card.right
                        else -> 0f
                    }
                    val dy = when {
                        card.top < bounds.top -> bounds.top - card.top
                        card.bottom > bounds.bottom -> bounds.bottom - card.bottom
                        else -> 0f
                    }
                    card.offset(dx, dy)
                    val placed = card
                    if (labelRects.none { RectF.intersects(it, placed) }) break
                }
                labelRects += card

                // The leader end is the card center clamped onto the parcel's bounding box. It
                // then runs from the card edge facing the parcel to the matching parcel edge.
                val anchorX = card.centerX().coerceIn(landLeft, landRight)
                val anchorY = card.centerY().coerceIn(landTop, landBottom)
                val (fromX, fromY) = when (slot) {
                    0 -> card.centerX() to card.bottom
                    1 -> card.centerX() to card.top
                    2 -> card.left to card.centerY()
                    else -> card.right to card.centerY()
                }
                val (toX, toY) = when (slot) {
                    0 -> anchorX to landTop
                    1 -> anchorX to landBottom
                    2 -> landRight to anchorY
                    else -> landLeft to anchorY
                }
                canvas.drawLine(fromX, fromY, toX, toY, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = NBR_PROP; style = Paint.Style.STROKE; strokeWidth = 1.4f * s
                    pathEffect = DashPathEffect(floatArrayOf(padSm, padXs), 0f)
                })
                canvas.drawCircle(toX, toY, 3.5f * s, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = NBR_PROP })
                val cardR = 8f * s
                canvas.drawRoundRect(card, cardR, cardR, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.argb(245, 250, 247, 255)
                })
                canvas.drawRoundRect(card, cardR, cardR, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = NBR_PROP; style = Paint.Style.STROKE; strokeWidth = 1.6f * s
                })
                // Baselines start padSm below the card top, spaced lineStep apart, with 0.8 of a
                // step before the first line.
                lines.forEachIndexed { li, (text, paint) ->
                    canvas.drawText(text, card.centerX(), card.top + padSm + (li + 0.8f) * lineStep, paint)
                }
            }
        }
    }

    // ════════════════════════════════════════════════════════════════
    // COORDS COLUMN (left)
    // ════════════════════════════════════════════════════════════════
    private fun drawCoordsColumn(
        canvas: Canvas, left: Float, right: Float, top: Float, bodyH: Float, s: Float,
        computed: SketchComputed, zone: Int,
    ) {
        // Column header title ("مختصات UTM" + zone)
        val colTitle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            textSize = 15f * s
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        val cellSize = 12f * s
        val colSub = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = TEAL
            textSize = cellSize
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.LEFT
        }
        // The UTM title (right) and the zone (left) share the baseline 20s below the top. The rule
        // under them at 26s separates them from the table.
        val titleOffset = 20f * s
        val titleY = top + titleOffset
        canvas.drawText("مختصات UTM", right, titleY, colTitle)
        canvas.drawText(toPersianDigits("Zone ${zone}N"), left, titleY, colSub)

        val titleRule = 26f * s
        val ruleY = top + titleRule
        canvas.drawLine(left, ruleY, right, ruleY, Paint().apply { color = NAVY; strokeWidth = 1.5f * s })

        // Columns: RIGHT = نقطه, then X, then Y at the left
        val rowH = COORDS_ROW_H * s
        val textOff = rowH * 0.66f
        val colW = right - left
        // Column widths are 22% for the point label, 39% for X and 39% for Y. xCenterX uses yColW
        // because the X and Y columns are the same width.
        val pointW = colW * 0.22f
        val yColW = colW * 0.39f
        val pointCenterX = right - pointW / 2f
        val xCenterX = right - pointW - yColW / 2f
        val yCenterX = left + yColW / 2f

        val cellText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(0x1F, 0x29, 0x37)
            textSize = cellSize
            textAlign = Paint.Align.CENTER
        }
        val cellBold = Paint(cellText).apply {
            color = NAVY
            typeface = Typeface.DEFAULT_BOLD
        }
        val gridPaint = Paint().apply { color = GRID; strokeWidth = 1f * s }
        val gridPaintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = GRID; style = Paint.Style.STROKE; strokeWidth = 1f * s
        }

        // Row lines plus the separators of the three columns (نقطه | X | Y).
        fun drawGrid(blockTop: Float, blockBottom: Float) {
            var gy = blockTop
            // The half-pixel tolerance lets the last horizontal line be drawn even when summing
            // rowH leaves a tiny float error.
            while (gy <= blockBottom + 0.5f) {
                canvas.drawLine(left, gy, right, gy, gridPaint)
                gy += rowH
            }
            for (gx in listOf(left, right - pointW, right - pointW - yColW, right)) {
                canvas.drawLine(gx, blockTop, gx, blockBottom, gridPaint)
            }
        }

        // Table header
        val headerTop = top + COORDS_HEAD_H * s
        var y = headerTop + rowH
        canvas.drawRect(left, headerTop, right, y, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = NAVY })
        val smallHead = 11.5f * s
        val headerP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = smallHead
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        val headTextY = headerTop + textOff
        canvas.drawText("نقطه", pointCenterX, headTextY, headerP)
        canvas.drawText(toPersianDigits("X"), xCenterX, headTextY, headerP)
        canvas.drawText(toPersianDigits("Y"), yCenterX, headTextY, headerP)

        // polygon point rows
        for ((i, p) in computed.points.withIndex()) {
            // Odd rows get a light tint so that long tables are easier to follow.
            if (i % 2 == 1) {
                canvas.drawRect(left, y, right, y + rowH, Paint().apply { color = ROW_ALT })
            }
            val rowTextY = y + textOff
            canvas.drawText(toPersianDigits("P${i + 1}"), pointCenterX, rowTextY, cellBold)
            // Coordinates are rounded to 0.1 m. Example: 512345.678 → 512345.7.
            canvas.drawText(toPersianDigits(String.format("%.1f", p.utmX)), xCenterX, rowTextY, cellText)
            canvas.drawText(toPersianDigits(String.format("%.1f", p.utmY)), yCenterX, rowTextY, cellText)
            y += rowH
        }
        // The grid and outer stroke are drawn after the rows so that the row tint does not cover
        // the lines.
        drawGrid(headerTop, y)
        canvas.drawRect(left, headerTop, right, y, gridPaintStroke)

        // Buildings: header row (number + area), corner rows, center row
        val bHdr = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = BUILDING }
        val bHdrText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = cellSize
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        val legendSize = 11f * s
        val bAreaText = Paint(bHdrText).apply { textAlign = Paint.Align.LEFT; textSize = legendSize }
        val bCellBold = Paint(cellBold).apply { color = BUILDING }
        val bStroke = Paint(gridPaintStroke).apply { color = BUILDING }
        val bCenterLabel = Paint(cellBold).apply { color = BUILDING }
        val bCenterVal = Paint(cellText).apply { color = NAVY; typeface = Typeface.DEFAULT_BOLD }

        for (bld in computed.buildings) {
            // Each building block is a gap, a green header row (number and area), one row per
            // corner, and a tinted center row. That is the same points + 2 rows that
            // buildingsBlockHeight reserves.
            val hdrTop = y + BUILDING_GAP * s
            val hdrBot = hdrTop + rowH
            canvas.drawRect(left, hdrTop, right, hdrBot, bHdr)
            val inset = 8f * s
            val hdrTextY = hdrTop + textOff
            canvas.drawText(toPersianDigits("بنا " + bld.number), right - inset, hdrTextY, bHdrText)
            canvas.drawText(formatArea(bld.areaSquareMeters), left + inset, hdrTextY, bAreaText)

            var rowY = hdrBot
            for ((i, p) in bld.points.withIndex()) {
                if (i % 2 == 1) {
                    canvas.drawRect(left, rowY, right, rowY + rowH, Paint().apply { color = ROW_ALT })
                }
                val rowTextY = rowY + textOff
                canvas.drawText(buildingPointLabel(bld.number, i + 1, computed.buildings.size), pointCenterX, rowTextY, bCellBold)
                canvas.drawText(toPersianDigits(String.format("%.1f", p.utmX)), xCenterX, rowTextY, cellText)
                canvas.drawText(toPersianDigits(String.format("%.1f", p.utmY)), yCenterX, rowTextY, cellText)
                rowY += rowH
            }
            // Building center row on a tinted background
            y = rowY + rowH
            canvas.drawRect(left, rowY, right, y, Paint().apply { color = BUILDING_TINT })
            val centerTextY = rowY + textOff
            canvas.drawText("مرکز", pointCenterX, centerTextY, bCenterLabel)
            canvas.drawText(toPersianDigits(String.format("%.1f", bld.centerX)), xCenterX, centerTextY, bCenterVal)
            canvas.drawText(toPersianDigits(String.format("%.1f", bld.centerY)), yCenterX, centerTextY, bCenterVal)
            // The grid starts under the header row, so the green header has no inner column lines.
            drawGrid(hdrBot, y)
            canvas.drawRect(left, hdrTop, right, y, bStroke)
        }

        // Neighbors: one wide row each, colored stripe at the right edge.
        if (computed.neighbors.isNotEmpty()) {
            val secTop = y + BUILDING_GAP * s
            y = secTop + rowH
            canvas.drawRect(left, secTop, right, y, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = NBR_PROP })
            canvas.drawText(
                "راه‌ها و ملک‌های همجوار", right - 8f * s,
                secTop + textOff, bHdrText,
            )

            val rH = NEIGHBOR_ROW_H * s
            val namePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = NAVY; textSize = smallHead; typeface = Typeface.DEFAULT_BOLD
                textAlign = Paint.Align.RIGHT
            }
            val detailPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = INK_SOFT; textSize = 10.5f * s
                textAlign = Paint.Align.RIGHT
            }
            val textMaxW = colW - 22f * s

            for ((i, n) in computed.neighbors.withIndex()) {
                if (i % 2 == 1) {
                    canvas.drawRect(left, y, right, y + rH, Paint().apply { color = ROW_ALT })
                }
                // Stripe: amber for roads, purple for parcels
                val stripeColor = if (n.kind == NeighborKind.ROAD) 0xFFF59E0B.toInt() else NBR_PROP
                val rowBot = y + rH
                canvas.drawRect(right - 5f * s, y, right, rowBot, Paint().apply { color = stripeColor })
                // Line 1: kind + direction + name
                val head = buildString {
                    append("${n.kind.label} · ${n.direction}")
                    if (n.name.isNotBlank()) append(" · ${n.name}")
                }
                // Line 2: technical details
                val detail = if (n.kind == NeighborKind.ROAD) {
                    buildString {
                        append("طول ${String.format("%.1f", n.lengthMeters)} م")
                        if (n.widthMeters > 0.0) append(" · عرض ${String.format("%.1f", n.widthMeters)} م")
                        if (n.deadEnd) append(" · بن‌بست")
                        if (n.surface.isNotBlank()) append(" · ${n.surface}")
                        if (n.detail.isNotBlank()) append(" · ${n.detail}")
                    }
                } else {
                    buildString {
                        if (!n.infoOnly) append("مساحت ${String.format("%.1f", n.areaSquareMeters)} م²")
                        if (n.detail.isNotBlank()) {
                            append(if (isEmpty()) n.detail else " · " + n.detail)
                        }
                    }
                }
                val textX = right - cellSize
                // Both lines are cut to the column width minus 22s, with an ellipsis, so long
                // names never spill into the next column.
                canvas.drawText(fitText(toPersianDigits(head), namePaint, textMaxW), textX, y + 0.42f * rH, namePaint)
                canvas.drawText(
                    fitText(toPersianDigits(detail), detailPaint, textMaxW),
                    textX, y + 0.8f * rH, detailPaint,
                )
                canvas.drawLine(left, rowBot, right, rowBot, gridPaint)
                y = rowBot
            }
            canvas.drawRect(left, secTop, right, y,
                Paint(gridPaintStroke).apply { color = NBR_PROP })
        }

        // Area / perimeter
        val metaTop = y + 10f * s
        val metaP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            textSize = cellSize
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        val hasBld = computed.buildings.isNotEmpty()
        // The labels say "land" when buildings exist, to tell the parcel figures apart from the
        // building areas shown above.
        val areaLabel = if (hasBld) "مساحت زمین" else "مساحت"
        val metaLine = 14f * s
        canvas.drawText(
            "$areaLabel: ${formatArea(computed.areaSquareMeters)}",
            right, metaTop + metaLine, metaP,
        )
        val perTop = metaTop + 22f * s
        val perLabel = if (hasBld) "محیط زمین" else "محیط"
        canvas.drawText(
            "$perLabel: ${formatMeters(computed.perimeterMeters)}",
            right, perTop + metaLine, metaP,
        )

        // Center block
        val centerTop = perTop + titleRule
        val centerTitleP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = TEAL
            textSize = smallHead
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        val centerP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            textSize = cellSize
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        canvas.drawText("مختصات مرکز ملک", right, centerTop + cellSize, centerTitleP)
        val legendTitleOffset = 18f * s
        canvas.drawText(
            toPersianDigits(String.format("X=%.1f  Y=%.1f", computed.centroidX, computed.centroidY)),
            right, centerTop + legendTitleOffset + cellSize, centerP,
        )

        // Legend at the bottom of the column
        val legendTop = top + bodyH - legendHeight(computed) * s
        val swatchUnit = 6f * s
        val legendMuted = Paint().apply {
            color = GRID
            strokeWidth = 1f * s
            pathEffect = DashPathEffect(floatArrayOf(swatchUnit, 4f * s), 0f)
        }
        canvas.drawLine(left, legendTop, right, legendTop, legendMuted)
        val legendTitleP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            textSize = legendSize
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        canvas.drawText("راهنمای نشانه‌ها", right, legendTop + legendTitleOffset, legendTitleP)

        // Items: (label, color, style) — style 0 = bar, otherwise dot.
        val legend = mutableListOf(Triple("محدودهٔ زمین", NAVY, 0))
        if (hasBld) legend += Triple("بنا (ساختمان)", BUILDING, 0)
        if (computed.neighbors.any { it.kind == NeighborKind.ROAD }) {
            legend += Triple("راهِ همجوار", ROAD_LINE, 0)
        }
        if (computed.neighbors.any { it.kind == NeighborKind.PROPERTY }) {
            legend += Triple("ملکِ همجوار", NBR_PROP, 0)
        }
        legend += Triple("گوشه/نقطهٔ مختصات", GOLD, 1)
        legend += Triple("جهتِ شمال", TEAL, 2)
        val legendP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(0x1F, 0x29, 0x37)
            textSize = smallHead
            textAlign = Paint.Align.RIGHT
        }
        for ((li, item) in legend.withIndex()) {
            val (label, color, style) = item
            // Items are 17s apart starting 34s under the legend top. That matches the 17 units
            // legendHeight adds per optional item.
            val yy = 34f * s + legendTop + li * 17f * s
            // Label to the left of the swatch
            canvas.drawText(label, right - titleOffset, yy, legendP)
            val sw = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
            if (style == 0) {
                canvas.drawRect(right - legendTitleOffset, yy - 9f * s, right - swatchUnit, yy - 3f * s, sw)
            } else {
                canvas.drawCircle(right - cellSize, yy - swatchUnit, swatchUnit, sw)
            }
        }
    }

    /**
     * Uses the first parcel point that has both latitude and longitude. Without one it returns 0,
     * so north is drawn straight up.
     */
    fun northRotationFor(computed: SketchComputed, zone: Int): Float {
        val anchor = computed.points.firstOrNull { it.lat != null && it.lon != null }
            ?: return 0f
        // The grid convergence at that point from UtmMath is the rotation that draw() applies to
        // the compass.
        return UtmMath.gridConvergenceDeg(
            anchor.lat!!, anchor.lon!!, zone,
        ).toFloat()
    }

    // ════════════════════════════════════════════════════════════════
    // FOOTER (مشخصات ملک with QR)
    // ════════════════════════════════════════════════════════════════
    private fun drawFooterTable(
        canvas: Canvas,
        left: Float,
        right: Float,
        top: Float,
        s: Float,
        fields: FooterFields,
        referenceCode: String?,
        computed: SketchComputed,
        geometryScale: GeometryScale,
    ) {
        // ── Section title ("مشخصات ملک") banner ──
        val valueSize = 12f * s
        // The footer title sits in a navy tab at the right edge, 24s tall. The table frame starts
        // 30s below the footer top.
        val titleP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = valueSize
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        val titleBg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
        }
        val titleW = titleP.measureText("مشخصات ملک") + 22f * s
        val titleRectF = RectF(right - titleW, top, right, 24f * s + top)   // RTL: at the right edge
        canvas.drawRect(titleRectF, titleBg)
        val labelSize = 11f * s
        canvas.drawText("مشخصات ملک", right - labelSize, 17f * s + top, titleP)

        // ── Footer body frame ──
        val footerTop = top + 30f * s
        // The footer frame ends at top + FOOTER_H*s. The left 150s cell holds the QR code and the
        // rest is the table.
        val footerBot = top + FOOTER_H * s
        val qrAreaW = 150f * s
        val qrCellRight = left + qrAreaW
        val frameF = RectF(left, footerTop, right, footerBot)
        canvas.drawRect(frameF, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY; style = Paint.Style.STROKE; strokeWidth = 2f * s
        })
        // vertical divider between QR cell and table
        val divP = Paint().apply { color = NAVY; strokeWidth = 1.5f * s }
        canvas.drawLine(qrCellRight, footerTop, qrCellRight, footerBot, divP)

        // ── Rows data ──
        class Row(val label1: String, val value1: String, val label2: String, val value2: String)

        // The date is the device's current date in the Jalali calendar, so the same sketch
        // rendered on another day shows another date.
        val today = todayJalali()
        val scaleDenom = geometryScale.ratioDenominator
        // A zero denominator (no usable scale) shows a dash instead of "1:0".
        val scaleStr = if (scaleDenom > 0) "۱:" + scaleDenom.toPersianDigits() else "—"
        // The last row has a second cell for the total building area only when buildings exist.
        // Otherwise its second cell is left empty and skipped when drawing.
        val rows = listOf(
            Row("نام مالک", orDash(fields.ownerName), "کد ملک", orDash(fields.propertyCode)),
            Row("آدرس ملک", orDash(fields.address), "شماره نقشه", orDash(fields.mapNumber)),
            Row("مساحت کل زمین", formatArea(computed.areaSquareMeters), "تاریخ", today),
            Row("مقیاس", scaleStr, "کد ملی", orDash(fields.nationalCode)),
            if (computed.buildings.isNotEmpty())
                Row("شماره تماس", orDash(fields.contactPhone),
                    "مساحت بنا", formatArea(computed.totalBuildingAreaSquareMeters))
            else
                Row("شماره تماس", orDash(fields.contactPhone), "", ""),
        )

        val tableH = footerBot - footerTop
        // Five rows share the 230s table height, so each is 46 px at s = 1. The table width is
        // split into two halves with a 16% label cell in each.
        val rowH = tableH / rows.size
        val tableW = right - qrCellRight
        val colLabelW = tableW * 0.16f
        val halfTableW = tableW / 2f

        val labelP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY; textSize = labelSize; typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        val labelBg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = FOOTER_HEAD_BG }
        val valP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(0x1F, 0x29, 0x37); textSize = valueSize
            textAlign = Paint.Align.RIGHT
        }
        val rowGrid = Paint().apply { color = GRID; strokeWidth = 1f * s }
        for ((i, r) in rows.withIndex()) {
            val ry = footerTop + i * rowH
            val rightLabelLeft = right - colLabelW
            val leftGroupRight = right - halfTableW
            val leftLabelLeft = leftGroupRight - colLabelW
            val rowBot = ry + rowH

            // right group: label + value
            canvas.drawRect(rightLabelLeft, ry, right, rowBot, labelBg)
            val pad = 8f * s
            // The text baseline sits at 62% of the row height. Each label is right-aligned in its
            // tinted cell, and its value is right-aligned just left of that cell.
            val textY = ry + 0.62f * rowH
            canvas.drawText(r.label1, right - pad, textY, labelP)
            canvas.drawText(toPersianDigits(r.value1), rightLabelLeft - pad, textY, valP)

            if (r.label2.isNotEmpty()) {
                // left group: label + value
                canvas.drawRect(leftLabelLeft, ry, leftGroupRight, rowBot, labelBg)
                canvas.drawText(r.label2, leftGroupRight - pad, textY, labelP)
                canvas.drawText(toPersianDigits(r.value2), leftLabelLeft - pad, textY, valP)
            }

            // row separators
            if (i > 0) {
                // The first row has no separator because the frame's top edge already closes it.
                canvas.drawLine(qrCellRight, ry, right, ry, rowGrid)
            }
        }
        // divider between the two groups
        val tableMid = qrCellRight + (tableW - halfTableW)
        canvas.drawLine(tableMid, footerTop, tableMid, footerBot, rowGrid)

        // ── QR code ──
        val qrCx = (left + qrCellRight) / 2f
        val pad = 10f * s
        // The QR side is the smaller of the cell width and table height, minus padding, capped at
        // 96s and at least 1 px. At s = 1: min(150, 230) - 20 = 130 → 96.
        val qrSize = (minOf(qrAreaW, tableH) - pad * 2f).coerceAtMost(96f * s)
            .toInt().coerceAtLeast(1)
        val urlVal = referenceCode ?: "https://site.example"
        // A failed QR generation is caught and turned into null. The footer is then drawn without
        // the code and its caption rather than failing the whole page.
        val qrBmp = runCatching {
            QrCodeGenerator.generate(urlVal, qrSize, NAVY, Color.WHITE)
        }.getOrNull()
        if (qrBmp != null) {
            val qrTop = footerTop + pad
            val qrSizeF = qrSize.toFloat()
            canvas.drawBitmap(qrBmp, qrCx - qrSizeF / 2f, qrTop, null)
            val tagP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = INK_SOFT; textSize = pad; textAlign = Paint.Align.CENTER
            }
            canvas.drawText("پویش برایِ اطلاعاتِ بیشتر", qrCx, qrTop + qrSizeF + 16f * s, tagP)
        }
    }

    /**
     * A null or blank field shows "—". Other values are returned unchanged, including surrounding
     * spaces.
     */
    private fun orDash(value: String?): String = if (value.isNullOrBlank()) "—" else value

    private fun todayJalali(): String {
        // Calendar months start at 0, so 1 is added before the Jalali conversion.
        val g = Calendar.getInstance()
        val (jy, jm, jd) = PersianDate.gregorianToJalali(
            g.get(Calendar.YEAR),
            g.get(Calendar.MONTH) + 1,
            g.get(Calendar.DAY_OF_MONTH),
        )
        // An out-of-range month index gives an empty month name instead of throwing.
        return toPersianDigits("$jd ${PersianDate.monthNames.getOrNull(jm - 1) ?: ""} $jy")
    }

    // ════════════════════════════════════════════════════════════════
    // Preview watermark
    // ════════════════════════════════════════════════════════════════
    /** Faint tiled diagonal "preview" label drawn over the whole page. */
    private fun drawPreviewWatermark(canvas: Canvas, widthPx: Float, heightPx: Float) {
        // Text size is 9% of the page width, in faint navy, so the label scales with the page.
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(46, 0x1C, 0x2B, 0x3A)
            textSize = widthPx * 0.09f
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        canvas.save()
        // The page is rotated -28° about its center. Rows are drawn 2.4 text sizes apart from
        // -height to 2 × height so that the tilted band still covers every corner.
        canvas.rotate(-28f, widthPx / 2f, heightPx / 2f)
        val label = "پیش‌نمایش — ثبت‌نشده"
        val gap = p.textSize * 2.4f
        var y = -heightPx
        while (y < heightPx * 2) {
            canvas.drawText(label, widthPx / 2f, y, p)
            y += gap
        }
        canvas.restore()
    }

    // ════════════════════════════════════════════════════════════════
    // Unit formatting (Persian digits, Persian unit words)
    // ════════════════════════════════════════════════════════════════
    private fun formatMeters(m: Double): String {
        // Lengths of 100 m or more get one decimal and shorter ones two. Example: 123.456 → 123.5,
        // 12.345 → 12.35.
        val numStr = if (m >= 100.0) {
            String.format("%.1f متر", m)
        } else {
            String.format("%.2f متر", m)
        }
        return toPersianDigits(numStr)
    }

    /**
     * The threshold for areas is 1000 m² instead of 100, so areas up to four digits keep two
     * decimals.
     */
    private fun formatArea(sqm: Double): String {
        val numStr = if (sqm >= 1000.0) {
            String.format("%.1f متر مربع", sqm)
        } else {
            String.format("%.2f متر مربع", sqm)
        }
        return toPersianDigits(numStr)
    }

    /** Renders the full page into a new bitmap of [widthPx] × [pageHeightFor] scaled to that width. */
    fun renderSketchBitmap(
        computed: SketchComputed,
        zone: Int,
        footerFields: FooterFields = FooterFields(),
        referenceCode: String? = null,
        northRotationDeg: Float = 0f,
        watermarked: Boolean = false,
        widthPx: Int = 1240,
    ): Bitmap {
        // The height scales the reference page height to the requested width and is truncated to
        // whole pixels. Example: 2480 px wide with a 1194-unit page → 2388 px.
        val heightPx = (pageHeightFor(computed) * (widthPx / PAGE_W)).toInt()
        val bmp = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        // draw() gets the same width, so its s = widthPx / 1240 matches the scale used for the
        // bitmap height.
        draw(Canvas(bmp), widthPx.toFloat(), heightPx.toFloat(),
            computed, zone, footerFields,
            referenceCode, northRotationDeg, watermarked,
        )
        return bmp
    }

    /** Values printed in the footer table; null or blank shows a dash. */
    data class FooterFields(
        val ownerName: String? = null,
        val propertyCode: String? = null,
        val address: String? = null,
        val mapNumber: String? = null,
        val nationalCode: String? = null,
        val contactPhone: String? = null,
    )
}
