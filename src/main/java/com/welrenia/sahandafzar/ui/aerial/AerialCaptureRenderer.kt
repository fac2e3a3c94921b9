package com.welrenia.sahandafzar.ui.aerial

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import com.welrenia.sahandafzar.ui.common.QrCodeGenerator
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import kotlin.math.abs

/**
 * Draws the exhibit layout around a captured map image:
 *  - Top header band: brand name and site, title, location, map code, a north
 *    arrow and a scale bar
 *  - On-map elements: a dated chip per image
 *  - An outer frame with corner marks
 *  - A below-image footer carrying a QR code and either the applicant/property
 *    rows or a one-line attribution
 *
 * Layout is expressed as fractions of the map image so the exhibit stays
 * consistent at any resolution.
 */
object AerialCaptureRenderer {

    /**
     * These literals exceed Int range, so they are Long; toInt() keeps the ARGB bits with full
     * alpha.
     */
    private const val NAVY = 0xFF1C2B3A.toInt()
    private const val TEAL = 0xFF3A6B78.toInt()
    private const val GOLD = 0xFFC9974F.toInt()
    private const val INK_SOFT = 0xFF6B7488.toInt()

    /** Header band height as a fraction of the map height. */
    private const val HEADER_RATIO = 0.16f

    /**
     * Composes a single-image exhibit: [mapBitmap] with a branded header band and
     * the footer, on a white canvas. [dateLabel] is the on-map chip;
     * [locationLabel], [metersPerPixel] and [mapCode] feed the header's location
     * subtitle, scale bar and map-code line.
     *
     * When [applicant] or [mapCode] is given, the footer carries the structured
     * applicant/property rows; otherwise a compact attribution line is drawn.
     */
    fun composeSingle(
        mapBitmap: Bitmap,
        dateLabel: String,
        locationLabel: String?,
        metersPerPixel: Double? = null,
        applicant: AerialApplicant? = null,
        mapCode: String? = null,
    ): Bitmap {
        val headerHeight = mapBitmap.height * HEADER_RATIO
        // The structured exhibit block grows for the map code and address rows.
        val footerHeight = mapBitmap.height * footerRatio(applicant, mapCode)
        // toInt truncates, so the fractional header and footer heights can lose up to a pixel at
        // the bottom. Example: a 1000 px map with a structured footer → 1000 + 160 + 200 = 1360.
        val out = Bitmap.createBitmap(
            mapBitmap.width,
            (mapBitmap.height + headerHeight + footerHeight).toInt(),
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(out)
        canvas.drawColor(Color.WHITE)

        drawHeader(canvas, out.width.toFloat(), headerHeight,
            title = "عکسِ هوایی ملک", locationLabel = locationLabel, metersPerPixel = metersPerPixel,
            mapCode = mapCode)

        // The map is drawn at its native size. The header's bottom rule sits on y = headerHeight,
        // so the map covers the lower half of that 2 px stroke.
        canvas.drawBitmap(mapBitmap, 0f, headerHeight, null)

        // Frame around the map.
        val mapFrame = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        canvas.drawRect(0f, headerHeight, mapBitmap.width.toFloat(),
            headerHeight + mapBitmap.height, mapFrame)

        // Dated chip at the top-right, drawn over the map.
        drawDateChip(canvas, rightX = out.width - out.width * 0.04f,
            topY = headerHeight + out.width * 0.035f, label = dateLabel)

        // Outer frame with corner marks, drawn after the map.
        drawFrame(canvas, out.width.toFloat(), out.height.toFloat())

        drawFooter(canvas, out.width.toFloat(), out.height.toFloat(), footerHeight, applicant, mapCode, locationLabel)
        return out
    }

    /**
     * Composes a side-by-side before/after comparison exhibit. The two maps are
     * placed next to each other with their own date chips; the header and footer
     * are shared.
     */
    fun composeCompare(
        before: Bitmap,
        after: Bitmap,
        beforeLabel: String,
        afterLabel: String,
        locationLabel: String?,
        metersPerPixel: Double? = null,
        applicant: AerialApplicant? = null,
        mapCode: String? = null,
    ): Bitmap {
        // Both panels are stretched to panelWidth × maxHeight, so the smaller image is resized to
        // fill its slot. Example: 800×600 and 1000×700 give panels of 1000×700, a 12 px divider, a
        // width of 2012, a 112 px header and (structured) a 140 px footer, 952 px in total.
        val maxHeight = maxOf(before.height, after.height)
        val headerHeight = maxHeight * HEADER_RATIO
        val footerHeight = maxHeight * footerRatio(applicant, mapCode)
        // 1.2% of the wider panel, e.g. 12 px for a 1000 px panel.
        val divider = maxOf(before.width, after.width) * 0.012f
        val panelWidth = maxOf(before.width, after.width)
        val totalWidth = panelWidth * 2 + divider
        val totalHeight = headerHeight + maxHeight + footerHeight
        val out = Bitmap.createBitmap(
            totalWidth.toInt(),
            totalHeight.toInt(),
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(out)
        canvas.drawColor(Color.WHITE)

        drawHeader(canvas, totalWidth, headerHeight,
            title = "مقایسه\u200cی عکسِ هوایی (دو تاریخ)", locationLabel = locationLabel,
            metersPerPixel = metersPerPixel, mapCode = mapCode)

        // Panels side by side under the header: "before" on the left, "after" on the right.
        canvas.drawBitmap(before, Rect(0, 0, before.width, before.height),
            RectF(0f, headerHeight, panelWidth.toFloat(), headerHeight + maxHeight), null)
        canvas.drawBitmap(after, Rect(0, 0, after.width, after.height),
            RectF(panelWidth + divider, headerHeight, totalWidth,
                headerHeight + maxHeight), null)

        // Gold divider between the panels.
        val divPaint = Paint().apply { color = GOLD }
        canvas.drawRect(panelWidth.toFloat(), headerHeight, panelWidth + divider,
            headerHeight + maxHeight, divPaint)

        val frame = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        canvas.drawRect(0f, headerHeight, totalWidth, headerHeight + maxHeight, frame)

        // Each chip sits 4% of a panel width in from its panel's right edge.
        val chipInset = panelWidth * 0.04f
        val chipTop = headerHeight + maxHeight * 0.03f
        drawDateChip(canvas, rightX = panelWidth - chipInset, topY = chipTop, label = beforeLabel)
        drawDateChip(canvas, rightX = totalWidth - chipInset, topY = chipTop, label = afterLabel)

        drawFrame(canvas, totalWidth, totalHeight)

        drawFooter(canvas, totalWidth, totalHeight, footerHeight, applicant, mapCode, locationLabel)
        return out
    }

    /**
     * Sizes the below-image footer as a fraction of the map height: taller when
     * the structured applicant/property rows are drawn.
     */
    private fun footerRatio(applicant: AerialApplicant?, mapCode: String?): Float =
        when {
            // Must agree with the `structured` test in drawFooter: a blank mapCode counts as
            // absent there too. If they differ, the rows get drawn into the 0.09 compact band.
            applicant != null -> 0.20f
            !mapCode.isNullOrBlank() -> 0.20f
            else -> 0.09f
        }

    // region Header

    /**
     * Truncates [text] to fit [maxW] by breaking against a pre-reserved ellipsis
     * advance, so the ellipsis fits after truncation. A non-positive [maxW]
     * returns [text] unchanged.
     */
    private fun fit(text: String, paint: Paint, maxW: Float): String =
        when {
            maxW <= 0f -> text
            paint.measureText(text) <= maxW -> text
            else -> {
                // The floor of 1 keeps breakText's width positive even when the ellipsis alone is
                // wider than maxW. The result is the longest prefix that fits, measured from the
                // start, plus "…".
                val keepW = (maxW - paint.measureText("…")).coerceAtLeast(1f)
                text.take(paint.breakText(text, true, keepW, null)) + "…"
            }
        }

    private fun drawHeader(
        canvas: Canvas,
        widthPx: Float,
        headerHeight: Float,
        title: String,
        locationLabel: String?,
        metersPerPixel: Double?,
        mapCode: String? = null,
    ) {
        // Brand name and site (RTL), top right.
        val brand = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            textSize = headerHeight * 0.19f
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        val brandLatin = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = TEAL
            textSize = headerHeight * 0.11f
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        canvas.drawText("نمونه".toPersianDigits(), widthPx * 0.95f, headerHeight * 0.22f, brand)
        canvas.drawText("app.example", widthPx * 0.95f, headerHeight * 0.37f, brandLatin)

        // Map code under the brand block.
        if (!mapCode.isNullOrBlank()) {
            val codePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = NAVY
                textSize = headerHeight * 0.115f
                typeface = Typeface.DEFAULT_BOLD
                textAlign = Paint.Align.RIGHT
            }
            canvas.drawText("کد نقشه: ${mapCode.toPersianDigits()}", widthPx * 0.95f,
                headerHeight * 0.55f, codePaint)
        }

        // Center title and a location subtitle.
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            textSize = headerHeight * 0.21f
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText(title, widthPx / 2f, headerHeight * 0.30f, titlePaint)
        if (!locationLabel.isNullOrBlank()) {
            val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = INK_SOFT
                textSize = headerHeight * 0.115f
                textAlign = Paint.Align.CENTER
            }
            // Capped by character count, not measured against the header width.
            canvas.drawText(locationLabel.take(60), widthPx / 2f, headerHeight * 0.48f, subtitlePaint)
        }

        // North arrow (left).
        drawCompass(canvas, cx = widthPx * 0.06f, cy = headerHeight * 0.42f,
            radius = headerHeight * 0.16f)

        // Scale bar (bottom-left of header).
        if (metersPerPixel != null && metersPerPixel > 0) {
            // The positive check keeps drawScaleBar from dividing by zero, and it also rejects
            // NaN, since NaN > 0 is false.
            drawScaleBar(canvas, x = widthPx * 0.13f, y = headerHeight * 0.70f,
                headerHeight = headerHeight, metersPerPixel = metersPerPixel)
        }

        // Light rule under the header.
        val rule = Paint().apply { color = 0xFFB9C6D4.toInt(); strokeWidth = 2f }
        canvas.drawLine(widthPx * 0.03f, headerHeight, widthPx * 0.97f, headerHeight, rule)
    }

    private fun drawCompass(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        // A navy arrowhead pointing up, with an "N" above it.
        val rosePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = NAVY }
        val half = radius * 0.4f
        val tip = radius
        val tail = radius * 0.5f
        val neck = radius * 0.18f
        // Tip at cy − r, outer corners at cy + 0.5r, and a notch at cy + 0.18r that gives the
        // arrowhead its concave base.
        val north = Path().apply {
            moveTo(cx, cy - tip)
            lineTo(cx + half, cy + tail)
            lineTo(cx, cy + neck)
            lineTo(cx - half, cy + tail)
            close()
        }
        canvas.drawPath(north, rosePaint)

        val letter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            textSize = radius * 0.7f
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        // The baseline at cy − 1.25r places the N above the arrow tip.
        canvas.drawText("N", cx, cy - radius * 1.25f, letter)
    }

    // Ladder of "nice" scale-bar lengths (metres).
    private val SCALE_NICE_METERS = doubleArrayOf(
        5.0, 10.0, 20.0, 25.0, 50.0, 100.0, 200.0, 500.0, 1000.0, 2000.0,
    )

    private fun drawScaleBar(canvas: Canvas, x: Float, y: Float, headerHeight: Float, metersPerPixel: Double) {
        // Choose the "nice" bar length closest to ~120 px; 50 m if none is found.
        val niceMeters = SCALE_NICE_METERS.minByOrNull { abs(it / metersPerPixel - 120.0) } ?: 50.0
        // The bar length is in output pixels, aimed at about 120 px whatever the image resolution.
        // Tick heights and the label offset are fixed pixels as well.
        val pixels = (niceMeters / metersPerPixel).toFloat()

        val bar = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            strokeWidth = 3f
        }
        canvas.drawLine(x, y, x + pixels, y, bar)
        canvas.drawLine(x, y - 6f, x, y + 6f, bar)
        canvas.drawLine(x + pixels, y - 6f, x + pixels, y + 6f, bar)

        val label = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = INK_SOFT
            textSize = headerHeight * 0.10f
            textAlign = Paint.Align.LEFT
        }
        // Every ladder value is whole, so toInt drops nothing.
        canvas.drawText("${niceMeters.toInt()}m".toPersianDigits(), x, y - 10f, label)
    }

    // endregion

    // region On-map chrome

    /**
     * Draws an inset border around the whole exhibit plus small semi-transparent
     * marks at its four corners.
     */
    private fun drawFrame(canvas: Canvas, widthPx: Float, heightPx: Float) {
        // The 2 px stroke is centred on the 4 px inset, covering pixels 3–5 from each edge, so
        // none of it is clipped.
        val kept = 4f
        // Outer border stays inset within the finished output so it is fully visible.
        val frame = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        canvas.drawRect(kept, kept, widthPx - kept, heightPx - kept, frame)

        // Smaller, semi-transparent corner marks just inside the frame.
        val corner = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Keeps NAVY's RGB and sets alpha to 0x8C (140/255, about 55%).
            color = (NAVY and 0x00FFFFFF) or (0x8C shl 24)
            strokeWidth = 2f
        }
        val arm = 14f
        // Marks start 12 px in from each edge, with 14 px arms pointing inwards.
        val inset = kept + 8f
        fun mark(cx: Float, cy: Float, dx: Int, dy: Int) {
            canvas.drawLine(cx, cy, cx + dx * arm, cy, corner)
            canvas.drawLine(cx, cy, cx, cy + dy * arm, corner)
        }
        mark(inset, inset, 1, 1)
        mark(widthPx - inset, inset, -1, 1)
        mark(inset, heightPx - inset, 1, -1)
        mark(widthPx - inset, heightPx - inset, -1, -1)
    }

    private fun drawFooter(
        canvas: Canvas,
        widthPx: Float,
        heightPx: Float,
        footerHeight: Float,
        applicant: AerialApplicant? = null,
        mapCode: String? = null,
        locationLabel: String? = null,
    ) {
        // QR docked on the LEFT; the info (applicant/property rows or a compact
        // line) fills the remaining width to its RIGHT. If the QR cannot be
        // generated, the footer is drawn without it.
        val structured = applicant != null || !mapCode.isNullOrBlank()
        // The floor of 1 keeps a positive size for the generator. Example: a 200 px structured
        // footer gives a 124 px QR, and a 90 px compact footer gives a 61 px QR.
        val qrSize = (footerHeight * if (structured) 0.62f else 0.68f)
            .toInt().coerceAtLeast(1)
        // Any exception from generation leaves qr null, and the text then starts at the QR's usual
        // left edge.
        val qr = runCatching {
            QrCodeGenerator.generate("https://app.example", qrSize, NAVY, Color.WHITE)
        }.getOrNull()
        val footerTop = heightPx - footerHeight
        val textLeft: Float
        if (qr != null) {
            val qrLeft = widthPx * 0.04f
            // Vertically centred (slightly raised) for the structured footer; near the
            // band's top for the compact one.
            val qrTop = if (structured) {
                // The QR is centred in the band, then raised by 4% of the footer. Example: top
                // 1160, footer 200, QR 124 → 1160 + 38 − 8 = 1190.
                footerTop + (footerHeight - qrSize) / 2f - footerHeight * 0.04f
            } else {
                // The QR top is 15% into the band, so a 68% QR ends 83% down.
                heightPx - footerHeight * 0.85f
            }
            canvas.drawBitmap(qr, qrLeft, qrTop, null)
            // Leaves a fixed 14 px gap between the QR and the text.
            textLeft = qrLeft + qrSize + 14f
        } else {
            textLeft = widthPx * 0.04f
        }

        if (structured) {
            drawFooterCards(canvas, widthPx, heightPx, textLeft, footerHeight, footerTop, applicant, mapCode,
                locationLabel)
        } else {
            val line1 = "ساخته\u200cشده با اپلیکیشنِ نمونه — app.example"
            val info = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = INK_SOFT
                textSize = footerHeight * 0.24f
                textAlign = Paint.Align.LEFT
            }
            canvas.drawText(line1.toPersianDigits(), textLeft, heightPx - footerHeight * 0.4f, info)
        }
    }

    /**
     * Renders the applicant + property metadata as three RTL rows to the right of
     * the QR, separated by light rules, with an attribution line at the bottom.
     * Empty fields render an em-dash; values are truncated to fit their cell.
     */
    private fun drawFooterCards(
        canvas: Canvas,
        widthPx: Float,
        heightPx: Float,
        left: Float,
        footerHeight: Float,
        footerTop: Float,
        applicant: AerialApplicant?,
        mapCode: String?,
        locationLabel: String?,
    ) {
        val right = widthPx * 0.96f
        // Three equal sections above the attribution line.
        val sectionH = (heightPx - footerHeight * 0.26f - footerTop) / 3f
        // Text size follows the section height, with a minimum of 10 px.
        val baseTextSize = (sectionH * 0.46f).coerceAtLeast(10f)

        val rtlMain = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = TEAL
            textSize = baseTextSize
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.RIGHT
        }
        // Values render in navy.
        val rtlValue = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = NAVY
            textSize = baseTextSize
            textAlign = Paint.Align.RIGHT
        }
        // Light separator between the rows.
        val rule = Paint().apply { color = 0xFFB9C6D4.toInt(); strokeWidth = 1.5f }
        val bar = footerTop + 2f
        val edge = Paint().apply { color = NAVY; strokeWidth = 2f }
        canvas.drawLine(left, bar, right, bar, edge)

        val mid = (left + right) / 2f
        // Keeps a gap of 0.8 × font size between the right half's value and the left half's label.
        val sep = baseTextSize * 0.8f
        // Each baseline sits 78% down its section, and the rules fall exactly on the section
        // boundaries.
        val rowTop = footerTop + sectionH * 0.78f
        val row2 = footerTop + sectionH * 1.78f
        val row3 = footerTop + sectionH * 2.78f

        // Rows 1 and 2 are split into right/left halves.
        drawFooterCell(canvas, rtlMain, baseTextSize, rtlValue,
            label = "نام متقاضی:", value = applicant?.name,
            colRight = right, colLeft = mid + sep,
            baseline = rowTop)
        drawFooterCell(canvas, rtlMain, baseTextSize, rtlValue,
            label = "کد نقشه:", value = mapCode,
            colRight = mid, colLeft = left, baseline = rowTop)
        canvas.drawLine(left, footerTop + sectionH, right, footerTop + sectionH, rule)

        drawFooterCell(canvas, rtlMain, baseTextSize, rtlValue,
            label = "کد ملی:", value = applicant?.nationalCode,
            colRight = right, colLeft = mid + sep,
            baseline = row2)
        drawFooterCell(canvas, rtlMain, baseTextSize, rtlValue,
            label = "شماره تماس:", value = applicant?.phone,
            colRight = mid, colLeft = left,
            baseline = row2)
        canvas.drawLine(left, footerTop + sectionH * 2f, right, footerTop + sectionH * 2f, rule)

        // A blank applicant address falls back to locationLabel. If that is null too, the cell
        // shows the em-dash.
        val address = applicant?.address?.takeUnless { it.isBlank() } ?: locationLabel
        // Address uses the full row width.
        drawFooterCell(canvas, rtlMain, baseTextSize, rtlValue,
            label = "آدرس:", value = address,
            colRight = right, colLeft = left,
            baseline = row3)

        val wm = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = INK_SOFT
            textSize = footerHeight * 0.13f
            textAlign = Paint.Align.RIGHT
        }
        canvas.drawText("ساخته\u200cشده با اپلیکیشنِ نمونه — app.example".toPersianDigits(),
            right, heightPx - footerHeight * 0.08f, wm)
    }

    /**
     * Draws one RTL cell: the [label] right-aligned at [colRight], followed by the
     * [value] (an em-dash when blank, digits in Persian) on the same baseline,
     * truncated to the width left down to [colLeft].
     */
    private fun drawFooterCell(
        canvas: Canvas,
        labelPaint: Paint,
        fontPx: Float,
        valuePaint: Paint,
        label: String,
        value: String?,
        colRight: Float,
        colLeft: Float,
        baseline: Float,
    ) {
        canvas.drawText(label, colRight, baseline, labelPaint)
        // The value is right-aligned at this x, so it grows leftwards towards colLeft. The gap
        // from the label is half the font size. If the label leaves no width, fit() returns the
        // value uncut.
        val labelStart = colRight - labelPaint.measureText(label) - fontPx * START_GAP_RATIO
        // The blank check runs before digit conversion, so whitespace-only values show the
        // em-dash.
        val string = value.takeUnless { it.isNullOrBlank() }
            ?.let { it.toPersianDigits() } ?: "—"
        canvas.drawText(fit(string, valuePaint, labelStart - colLeft),
            labelStart, baseline, valuePaint)
    }

    /**
     * A floating date chip (rounded dark badge with gold outline and white text),
     * anchored by its top-right corner. Digits render in Persian.
     */
    private fun drawDateChip(canvas: Canvas, rightX: Float, topY: Float, label: String) {
        // The chip uses fixed pixel sizes and does not scale with the image. Its width is the text
        // width plus 24 px, and its height is 34 + 20 = 54 px.
        val text = label.toPersianDigits()
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 34f
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        val textWidth = textPaint.measureText(text)
        val padX = 12f
        val padY = 10f
        val chip = RectF(
            rightX - textWidth - 2 * padX,
            topY,
            rightX,
            topY + textPaint.textSize + 2 * padY,
        )
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Alpha 0xD7 is 215/255, about 84% opaque.
            color = (NAVY and 0x00FFFFFF) or (0xD7 shl 24)
        }
        canvas.drawRoundRect(chip, 14f, 14f, fill)
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = GOLD
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        canvas.drawRoundRect(chip, 14f, 14f, stroke)
        // The baseline sits 4 px below the text size from the top, which roughly centres the
        // glyphs within the 54 px chip.
        canvas.drawText(text, chip.centerX(), chip.top + textPaint.textSize + 4f, textPaint)
    }

    // endregion

    /** Gap between a cell's label and its value, as a fraction of the base size. */
    private const val START_GAP_RATIO = 0.5f
}
