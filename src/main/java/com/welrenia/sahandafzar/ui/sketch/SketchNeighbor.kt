package com.welrenia.sahandafzar.ui.sketch

import java.util.UUID

/**
 * یک هم‌مرز در نقشهٔ طرح: معبر (دارای عرض) یا ملک همسایه.
 */
data class SketchNeighbor(
    val id: String = UUID.randomUUID().toString(),
    val kind: NeighborKind,
    /** رئوس هم‌مرز. */
    val points: List<SketchPoint> = emptyList(),
    val name: String = "",
    /** عرض معبر به متر؛ پیش‌فرض ۸ برای معبر و ۰ برای باقی. */
    val widthMeters: Double = if (kind == NeighborKind.ROAD) 8.0 else 0.0,
    /** معبر بن‌بست است. */
    val deadEnd: Boolean = false,
    /** جنس رویهٔ معبر، مانند ROAD_SURFACES. */
    val surface: String = "",
    /** توضیح آزاد. */
    val detail: String = "",
    /** خط کشیده‌شده لبهٔ باند معبر است، نه محور آن. */
    val lineIsEdge: Boolean = true,
    /** انتهای بن‌بست در ابتدای خط است؛ خط برای ساخت باند وارونه می‌شود. */
    val deadEndAtStart: Boolean = false,
    /** اطلاعات هم‌مرز تأیید شده است. */
    val detailsConfirmed: Boolean = false,
    /** فقط اطلاعاتی؛ ملک همسایهٔ این‌چنینی بدون رئوس کافی هم کامل حساب می‌شود. */
    val infoOnly: Boolean = false,
    /** طرف هم‌مرز نسبت به ملک. */
    val side: String = "",
) {
    /**
     * A road needs two vertices to form a line; any other kind needs three to enclose an area.
     */
    val minPoints: Int get() = if (kind == NeighborKind.ROAD) 2 else 3
    /**
     * An info-only property is complete even with no points, but an info-only road still needs
     * two.
     */
    val isComplete: Boolean get() =
        (infoOnly && kind == NeighborKind.PROPERTY) || points.size >= minPoints
}
