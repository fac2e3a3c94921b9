/*
 * Builds a 1080x1620 bitmap advertising one property listing and hands it to the system share
 * sheet. shareProperty picks the link, and buildPropertyShareCard loads the cover through Coil on
 * the IO dispatcher. It then paints every layer onto one canvas on the Default dispatcher, moving
 * a vertical cursor down the white info card so each block starts below the one before.
 * sharePropertyImage writes the finished bitmap as a PNG in the cache, exposes it as a
 * FileProvider content URI and opens a chooser. The private helpers do the centre-cropping, the
 * brand mark, the pill badges and the wrapped right-to-left text.
 */
package com.welrenia.sahandafzar.ui.detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import coil.Coil
import coil.request.ImageRequest
import com.welrenia.sahandafzar.R
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.remote.AppHosts
import com.welrenia.sahandafzar.ui.common.QrCodeGenerator
import com.welrenia.sahandafzar.ui.common.formatPriceToman
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Card geometry in pixels: the photo fills the top 980 rows, and the info card starts 60 px above
 * that, at y 920, so it overlaps the photo.
 */
private const val CARD_WIDTH = 1080
private const val CARD_HEIGHT = 1620
private const val IMAGE_HEIGHT = 980

// Palette: deep navy with gold highlights.
private const val COLOR_NAVY_DARK = 0xFF0B1120.toInt()
private const val COLOR_NAVY = 0xFF16233F.toInt()
private const val COLOR_GOLD = 0xFFCB9B4C.toInt()

private const val COLOR_TEXT_PRIMARY = 0xFF1A2233.toInt()
private const val COLOR_TEXT_SECONDARY = 0xFF6B7488.toInt()
private const val COLOR_DIVIDER = 0xFFE7E9EF.toInt()
private const val COLOR_DANGER = 0xFFE5484D.toInt()

/**
 * Renders a 1080x1620 share card: the listing cover with a branding mark and
 * badges, a white info card with the Persian title, price and location, and a
 * QR code that opens the property's short link.
 */
suspend fun buildPropertyShareCard(
    context: Context,
    property: PropertyPost,
    shortLink: String
): Bitmap {
    // Loaded before the switch to Default so the image fetch runs on IO. A null result (no URL, a
    // non-bitmap drawable or a thrown exception) selects the gradient placeholder below.
    val cover = loadCoverBitmap(
        context = context,
        url = property.featuredImageUrl,
        reqWidth = CARD_WIDTH,
        reqHeight = IMAGE_HEIGHT
    )

    return withContext(Dispatchers.Default) {
        val bitmap = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The dark navy fill shows through wherever no later layer paints.
        canvas.drawColor(COLOR_NAVY_DARK)

        // A font that fails to load becomes null, and a null typeface leaves the paint on the
        // default font instead of failing the whole card.
        val fontRegular = safeFont(context, R.font.vazirmatn_regular)
        val fontMedium = safeFont(context, R.font.vazirmatn_medium)
        val fontSemiBold = safeFont(context, R.font.vazirmatn_semibold)
        val fontBold = safeFont(context, R.font.vazirmatn_bold)

        // Top image area: cover photo, or a navy gradient placeholder
        if (cover != null) {
            drawCenterCropped(canvas, cover, RectF(0f, 0f, CARD_WIDTH.toFloat(), IMAGE_HEIGHT.toFloat()))
        } else {
            val placeholderPaint = Paint().apply {
                shader = LinearGradient(
                    0f, 0f, CARD_WIDTH.toFloat(), IMAGE_HEIGHT.toFloat(),
                    COLOR_NAVY, COLOR_NAVY_DARK, Shader.TileMode.CLAMP
                )
            }
            canvas.drawRect(0f, 0f, CARD_WIDTH.toFloat(), IMAGE_HEIGHT.toFloat(), placeholderPaint)
        }

        // Darkening scrim at the top behind the brand mark, and a light fade at the image bottom
        val topScrim = Paint().apply {
            // Vertical gradient from 150-alpha black at y 0 to transparent at y 260, so the white
            // brand text stays readable on bright photos.
            shader = LinearGradient(
                0f, 0f, 0f, 260f,
                Color.argb(150, 0, 0, 0), Color.argb(0, 0, 0, 0), Shader.TileMode.CLAMP
            )
        }
        canvas.drawRect(0f, 0f, CARD_WIDTH.toFloat(), 260f, topScrim)
        val bottomFade = Paint().apply {
            shader = LinearGradient(
                0f, IMAGE_HEIGHT - 220f, 0f, IMAGE_HEIGHT.toFloat(),
                Color.argb(0, 0, 0, 0), Color.argb(90, 0, 0, 0), Shader.TileMode.CLAMP
            )
        }
        canvas.drawRect(0f, IMAGE_HEIGHT - 220f, CARD_WIDTH.toFloat(), IMAGE_HEIGHT.toFloat(), bottomFade)

        // Branding (top right, RTL layout)
        drawBrandMark(canvas, fontBold, x = CARD_WIDTH - 56f, y = 96f)

        // Featured / urgent badges (top left)
        val badges = buildList {
            // List order is the left-to-right drawing order of the badges; null details adds no
            // badges.
            if (property.details?.isFeatured == true) add("ویژه" to COLOR_GOLD)
            if (property.details?.isUrgentSale == true) add("فروش فوری" to COLOR_DANGER)
        }
        drawTopBadges(canvas, badges, fontSemiBold, startX = 56f, y = 56f)

        // Bottom info card: white, rounded top corners, overlapping the image bottom
        val cardTop = IMAGE_HEIGHT - 60f
        // The radii array holds x/y pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the two top corners get a 56 px curve.
        val infoCard = Path().apply {
            addRoundRect(
                RectF(0f, cardTop, CARD_WIDTH.toFloat(), CARD_HEIGHT.toFloat()),
                floatArrayOf(56f, 56f, 56f, 56f, 0f, 0f, 0f, 0f),
                Path.Direction.CW
            )
        }
        val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawPath(infoCard, cardPaint)

        // Content spans x 64 to 1016, a width of 952. cursorY is the top of the next block and
        // starts 92 px into the card, at y 1012.
        val marginX = 64f
        val contentRight = CARD_WIDTH - marginX
        val contentWidth = contentRight - marginX
        var cursorY = cardTop + 92f

        // Title
        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = COLOR_TEXT_PRIMARY
            textSize = 46f
            typeface = fontBold
        }
        // drawRtlParagraph returns the bottom of the title, which is capped at two ellipsized
        // lines, so a long title pushes every later block down instead of overlapping it.
        cursorY = drawRtlParagraph(
            canvas, toPersianDigits(property.titleText), titlePaint,
            left = marginX, top = cursorY, width = contentWidth, maxLines = 2
        ) + 22f

        // Price
        val priceText = property.details?.priceFormatted?.takeIf { it.isNotBlank() }
            ?: property.details?.price?.let { formatPriceToman(it) }
            ?: "قیمت توافقی"
        // The price string comes from the formatted price if it is not blank, else from formatting
        // the raw price, else from a fixed label.
        val pricePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = COLOR_GOLD
            textSize = 50f
            typeface = fontBold
            textAlign = Paint.Align.RIGHT
        }
        // drawText takes a baseline, so adding 0.82 of the 50 px size (41 px) drops the baseline
        // far enough for the glyph tops to sit near cursorY.
        canvas.drawText(
            toPersianDigits(priceText),
            contentRight,
            cursorY + pricePaint.textSize * 0.82f,
            pricePaint
        )
        // Advances 100 px: the 50 px text height plus a 50 px gap.
        cursorY += pricePaint.textSize + 50f

        // Location row with a gold pin dot
        val location = listOfNotNull(
            property.details?.city?.takeIf { it.isNotBlank() },
            property.details?.province?.takeIf { it.isNotBlank() }
        ).joinToString(" \u060c ")
        // City comes before province, joined by an Arabic comma. With only one of them there is no
        // separator, and with neither the whole row and its 78 px of spacing are skipped.
        if (location.isNotBlank()) {
            val locationPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = COLOR_TEXT_SECONDARY
                textSize = 34f
                typeface = fontMedium
                textAlign = Paint.Align.RIGHT
            }
            val locationWidth = locationPaint.measureText(location)
            val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = COLOR_GOLD }
            // The right-aligned text begins at contentRight minus its measured width. The dot sits
            // 26 px left of that point and a third of the text size above the baseline, level with
            // the glyph middles.
            canvas.drawCircle(contentRight - locationWidth - 26f, cursorY - locationPaint.textSize / 3f, 8f, dotPaint)
            canvas.drawText(location, contentRight, cursorY, locationPaint)
            cursorY += locationPaint.textSize + 44f
        }

        // Divider
        val dividerPaint = Paint().apply { color = COLOR_DIVIDER; strokeWidth = 2f }
        canvas.drawLine(marginX, cursorY, contentRight, cursorY, dividerPaint)

        // QR + call to action row
        cursorY += 46f
        val qrSize = 216
        // The QR is 216 px in navy on white. The tile drawn next extends 16 px past it on every
        // side, giving a 248 px square.
        val qr = QrCodeGenerator.generate(
            content = shortLink,
            sizePx = qrSize,
            foreground = COLOR_NAVY,
            background = Color.WHITE
        )
        // QR on a white tile with a soft shadow and a hairline border
        val tileRect = RectF(
            marginX - 16f, cursorY - 16f,
            marginX + qrSize + 16f, cursorY + qrSize + 16f
        )
        // Only the fill paint carries the shadow. The border is stroked separately without one, so
        // the outline stays crisp.
        val tilePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            setShadowLayer(20f, 0f, 8f, Color.argb(45, 0, 0, 0))
        }
        canvas.drawRoundRect(tileRect, 30f, 30f, tilePaint)
        val tileBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = COLOR_DIVIDER
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        canvas.drawRoundRect(tileRect, 30f, 30f, tileBorder)
        // Drawn after the tile so the code sits on top of it.
        canvas.drawBitmap(qr, marginX, cursorY, null)

        // The call-to-action column starts 64 px right of the QR, at x 344, leaving 1016 − 344 =
        // 672 px of width.
        val textLeft = marginX + qrSize + 64f
        val ctaPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = COLOR_TEXT_PRIMARY
            textSize = 34f
            typeface = fontSemiBold
        }
        // Starts 30 px below the QR top. The returned bottom plus 22 px becomes the baseline of
        // the link label.
        val afterCta = drawRtlParagraph(
            canvas, "برای دیدن این ملک، کد را اسکن کنید", ctaPaint,
            left = textLeft, top = cursorY + 30f, width = contentRight - textLeft, maxLines = 2
        ) + 22f

        // Short link without the scheme
        val linkPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = COLOR_GOLD
            textSize = 30f
            typeface = fontMedium
            textAlign = Paint.Align.RIGHT
        }
        // Only a leading https or http scheme is removed; a link with neither prefix is shown
        // unchanged.
        val shortLabel = shortLink.removePrefix("https://").removePrefix("http://")
        canvas.drawText(shortLabel, contentRight, afterCta, linkPaint)

        // Footer near the bottom edge of the card
        val footerPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = COLOR_TEXT_SECONDARY
            textSize = 26f
            typeface = fontRegular
            textAlign = Paint.Align.CENTER
        }
        // Centred at x 540 with its baseline 44 px above the bottom edge.
        canvas.drawText(
            toPersianDigits("دانلود اپلیکیشن ملک ۳۶۵ برای جست\u200cوجوی آسان\u200cتر ملک"),
            CARD_WIDTH / 2f,
            CARD_HEIGHT - 44f,
            footerPaint
        )

        // The bitmap is the value of withContext, and therefore the function's result.
        bitmap
    }
}

/** Writes the bitmap to cache and opens the system share sheet with image + caption. */
fun sharePropertyImage(
    context: Context,
    bitmap: Bitmap,
    subject: String,
    captionText: String
) {
    // mkdirs creates the folder on first use and does nothing when it already exists. The
    // millisecond timestamp gives each share its own file name.
    val cacheDir = File(context.cacheDir, "shared_images").apply { mkdirs() }
    val file = File(cacheDir, "property_share_${System.currentTimeMillis()}.png")
    // use closes the stream even if compress throws. PNG is lossless, so the quality value of 100
    // has no effect.
    FileOutputStream(file).use { output ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
    }
    // The authority must match a provider declared for this package. getUriForFile throws
    // IllegalArgumentException when the file lies outside that provider's configured paths.
    val uri = FileProvider.getUriForFile(
        context, "${context.packageName}.fileprovider", file
    )
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "image/png"
        putExtra(Intent.EXTRA_STREAM, uri)
        putExtra(Intent.EXTRA_TEXT, captionText)
        putExtra(Intent.EXTRA_SUBJECT, subject)
        // The read grant lets the receiving app open the content URI without holding storage
        // permission itself.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // Wrapping the intent in a chooser shows the app picker every time rather than jumping to a
    // saved default.
    context.startActivity(Intent.createChooser(shareIntent, "اشتراک\u200cگذاری آگهی"))
}

/**
 * Shares the listing as its card image: the QR code and the caption carry the listing's link
 * (WordPress's ?p= address on the site when the post has none).
 */
suspend fun shareProperty(context: Context, property: PropertyPost) {
    // The same link feeds the QR code and the caption, where it follows the title on a new line.
    val link = property.link ?: AppHosts.resolve("https://site.example/?p=${property.id}")
    val bitmap = buildPropertyShareCard(context, property, link)
    sharePropertyImage(context, bitmap, property.titleText, "${property.titleText}\n$link")
}

/**
 * Requests the image at the photo area's size through Coil's shared loader, with hardware bitmaps
 * disabled so the result can be read while drawing onto the software bitmap. A drawable other than
 * BitmapDrawable, or any exception, yields null.
 */
private suspend fun loadCoverBitmap(
    context: Context,
    url: String?,
    reqWidth: Int,
    reqHeight: Int
): Bitmap? {
    if (url.isNullOrBlank()) return null
    return try {
        withContext(Dispatchers.IO) {
            val request = ImageRequest.Builder(context)
                .data(url)
                .size(reqWidth, reqHeight)
                .allowHardware(false)
                .build()
            val result = Coil.imageLoader(context).execute(request)
            (result.drawable as? BitmapDrawable)?.bitmap
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Any exception from getFont, such as a missing resource, is turned into null, which the paints
 * accept as the default typeface.
 */
private fun safeFont(context: Context, fontRes: Int): Typeface? =
    try {
        ResourcesCompat.getFont(context, fontRes)
    } catch (e: Exception) {
        null
    }

/** Center-crops the bitmap into [dest] without distorting the photo. */
private fun drawCenterCropped(canvas: Canvas, bitmap: Bitmap, dest: RectF) {
    // Crops the source to the destination's aspect ratio. For a 1080x980 dest (ratio 1.102), a
    // 2000x1000 photo is wider, so cropW = 1102 and the source spans columns 448 to 1550. A
    // 1000x1500 photo is taller, so cropH = 907 and it spans rows 296 to 1203.
    val bmpW = bitmap.width.toFloat()
    val bmpH = bitmap.height.toFloat()
    val targetRatio = dest.width() / dest.height()
    val bmpRatio = bmpW / bmpH
    val src = if (bmpRatio > targetRatio) {
        val cropW = bmpH * targetRatio
        val left = ((bmpW - cropW) / 2f).toInt()
        Rect(left, 0, (left + cropW).toInt(), bmpH.toInt())
    } else {
        val cropH = bmpW / targetRatio
        val top = ((bmpH - cropH) / 2f).toInt()
        Rect(0, top, bmpW.toInt(), (top + cropH).toInt())
    }
    canvas.drawBitmap(bitmap, src, dest, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
}

/**
 * Right alignment makes x the right end of the text, fitting the top-right RTL corner. The dark
 * shadow keeps the white text legible on light photos.
 */
private fun drawBrandMark(canvas: Canvas, typeface: Typeface?, x: Float, y: Float) {
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 40f
        this.typeface = typeface
        textAlign = Paint.Align.RIGHT
        setShadowLayer(10f, 0f, 2f, Color.argb(130, 0, 0, 0))
    }
    canvas.drawText("ملک ۳۶۵", x, y, paint)
}

/**
 * Lays out pills left to right from startX, and an empty list draws nothing. Each pill is its
 * label width plus 28 px on both sides and 66 px tall (30 px text plus 18 px padding above and
 * below), with 16 px gaps. A corner radius of half the height makes the ends fully round, and the
 * baseline at 0.78 of the text size below the top padding roughly centres the label.
 */
private fun drawTopBadges(
    canvas: Canvas,
    badges: List<Pair<String, Int>>,
    typeface: Typeface?,
    startX: Float,
    y: Float
) {
    if (badges.isEmpty()) return
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 30f
        this.typeface = typeface
        textAlign = Paint.Align.LEFT
    }
    var cursorX = startX
    badges.forEach { (label, color) ->
        val paddingH = 28f
        val paddingV = 18f
        val textWidth = textPaint.measureText(label)
        val height = textPaint.textSize + paddingV * 2
        val width = textWidth + paddingH * 2
        val rect = RectF(cursorX, y, cursorX + width, y + height)
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        canvas.drawRoundRect(rect, height / 2f, height / 2f, bgPaint)
        canvas.drawText(label, cursorX + paddingH, y + paddingV + textPaint.textSize * 0.78f, textPaint)
        cursorX += width + 16f
    }
}

/**
 * Lays out and draws RTL text with [StaticLayout] (handles Persian shaping + wrapping).
 * Returns the y coordinate just below the drawn text block.
 */
private fun drawRtlParagraph(
    canvas: Canvas,
    text: String,
    paint: TextPaint,
    left: Float,
    top: Float,
    width: Float,
    maxLines: Int
): Float {
    // Blank text takes no vertical space, so the caller's next block starts at the same top.
    if (text.isBlank()) return top
    // Width is clamped to at least 1 px. ALIGN_NORMAL under RTL direction aligns lines to the
    // right edge, lines are spaced at 1.05x without extra font padding, and text past maxLines
    // ends in an ellipsis.
    val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width.toInt().coerceAtLeast(1))
        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
        .setTextDirection(TextDirectionHeuristics.RTL)
        .setLineSpacing(0f, 1.05f)
        .setIncludePad(false)
        .setMaxLines(maxLines)
        .setEllipsize(TextUtils.TruncateAt.END)
        .build()
    // A StaticLayout draws at the canvas origin, so the canvas is moved to (left, top) and
    // restored afterwards, keeping the caller's absolute coordinates valid.
    canvas.save()
    canvas.translate(left, top)
    layout.draw(canvas)
    canvas.restore()
    // layout.height counts only the lines kept after maxLines, so a two-line title returns top
    // plus two line heights.
    return top + layout.height
}
