package com.welrenia.sahandafzar.ui.sketch

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sqrt

/**
 * محاسبه همسایه‌ها: طول/مساحت/مرکز‌ثقل/محل عدد + جهت نسبت به کادر اصلی (۸ جهت فارسی)
 * + نوار جاده در UTM و در مختصات جغرافیایی (lat, lon).
 */
object SketchNeighbors {

    private val DIRECTIONS = listOf(
        "شمال", "شمال\u200cشرقی", "شرق", "جنوب\u200cشرقی",
        "جنوب", "جنوب\u200cغربی", "غرب", "شمال\u200cغربی"
    )

    /**
     * جهت از مرکز کادر اصلی به مرکز همسایه: آزیموت از شمال (محور y) در هشت بخش ۴۵ درجه‌ای.
     * نقطه‌های منطبق ⇒ «—».
     */
    fun directionLabel(fromX: Double, fromY: Double, toX: Double, toY: Double): String {
        val dx = toX - fromX
        val dy = toY - fromY
        if (hypot(dx, dy) < 1e-6) return "—"
        // atan2(dx, dy) gives the bearing clockwise from north (+y). Adding 22.5 centres each 45°
        // sector. For example 45° gives 67.5 / 45 = 1.5, which is index 1, northeast. 350° gives
        // 8, which wraps to north.
        var deg = Math.toDegrees(atan2(dx, dy))
        if (deg < 0.0) deg += 360.0
        return DIRECTIONS[(((deg + 22.5) / 45.0).toInt()) % 8]
    }

    /** طول کل polyline. */
    fun polylineLength(pts: List<SketchPoint>): Double {
        var total = 0.0
        // Fewer than two points give an empty range and a length of 0.
        for (i in 0 until pts.size - 1) {
            total += hypot(pts[i + 1].utmX - pts[i].utmX, pts[i + 1].utmY - pts[i].utmY)
        }
        return total
    }

    /**
     * هموارسازی Catmull-Rom مرکزگرا (centripetal): بین هر دو نقطهٔ متوالی ۴ تا ۲۴ نمونه
     * گرفته می‌شود. نقاط ورودی حفظ می‌شوند و فقط منحنی بین آن‌ها گرد می‌شود؛ در دو سرِ مسیر
     * نقطهٔ کمکی با بازتاب ساخته می‌شود. کمتر از سه نقطه ⇒ همان ورودی.
     */
    fun smoothPath(
        p: List<Pair<Double, Double>>,
        maxStepMeters: Double = 2.0
    ): List<Pair<Double, Double>> {
        if (p.size < 3) return p
        fun lerp(a: Pair<Double, Double>, b: Pair<Double, Double>, t: Double) =
            Pair(a.first + (b.first - a.first) * t, a.second + (b.second - a.second) * t)
        fun dist(a: Pair<Double, Double>, b: Pair<Double, Double>) =
            max(hypot(b.first - a.first, b.second - a.second), 1e-6)
        val last = p.size - 1
        val out = ArrayList<Pair<Double, Double>>()
        out += p[0]
        var i = 0
        while (i < last) {
            val p0 = p[i]
            val p1 = p[i + 1]
            // At the path ends the missing neighbour is mirrored, so ph = 2·p0 − p1 and pk = 2·p1
            // − p0.
            val ph = if (i > 0) p[i - 1] else Pair(2 * p0.first - p1.first, 2 * p0.second - p1.second)
            val pk = if (i + 2 <= last) p[i + 2]
                     else Pair(2 * p1.first - p0.first, 2 * p1.second - p0.second)
            // Centripetal parameters grow by the square root of chord length. dist never returns
            // less than 1e-6, so repeated points never divide by zero.
            val t1 = sqrt(dist(ph, p0))
            val t2 = t1 + sqrt(dist(p0, p1))
            val t3 = t2 + sqrt(dist(p1, pk))
            // تعداد گام ≈ طول پاره / maxStepMeters، محدود به ۴ تا ۲۴
            val steps = (dist(p0, p1) / maxStepMeters).toInt().coerceIn(4, 24)
            for (s in 1..steps) {
                // The final step appends p1 itself rather than an interpolated value, so every
                // input point reappears unchanged.
                if (s == steps) { out += p1; break }
                val u = t1 + (t2 - t1) * s / steps
                val a1 = lerp(ph, p0, u / t1)
                val b1 = lerp(p0, p1, (u - t1) / (t2 - t1))
                val c1 = lerp(p1, pk, (u - t2) / (t3 - t2))
                val a2 = lerp(a1, b1, u / t2)
                val b2 = lerp(b1, c1, (u - t1) / (t3 - t1))
                out += lerp(a2, b2, (u - t1) / (t2 - t1))
            }
            i++
        }
        return out
    }

    /** سمت بیرونی خط نسبت به کادر اصلی: ۱ = سمت نرمال چپ، ۱- = سمت راست. */
    private fun outerSide(p: List<Pair<Double, Double>>, landXY: Pair<Double, Double>): Int {
        var sum = 0.0
        for (i in 0 until p.size - 1) {
            val dx = p[i + 1].first - p[i].first
            val dy = p[i + 1].second - p[i].second
            val len = hypot(dx, dy)
            if (len < 1e-9) continue
            val mx = (p[i].first + p[i + 1].first) / 2
            val my = (p[i].second + p[i + 1].second) / 2
            // The left unit normal is dotted with the vector from the segment midpoint to the land
            // point, weighted by segment length so short kinks count less.
            sum += len * ((-dy / len) * (landXY.first - mx) + (dx / len) * (landXY.second - my))
        }
        // sum>0 ⇒ کادر در سمت چپ خط ⇒ بیرون راستِ خط است (و برعکس)
        return if (sum > 0) -1 else 1
    }

    /**
     * نوار به پهنای [widthMeters] دور خط (UTM): مسیر هموار می‌شود و هر رأس روی نیم‌ساز
     * با ضریب میتر (حداقل ۰٫۶) جابه‌جا می‌شود؛ برای خط مرزی کل پهنا به سمت بیرون،
     * وگرنه نصف‌نصف دو طرف. کمتر از دو نقطهٔ متمایز یا پهنای نامثبت ⇒ لیست خالی.
     */
    fun bandUtm(
        xy: List<Pair<Double, Double>>,
        widthMeters: Double,
        lineIsEdge: Boolean = false,
        landXY: Pair<Double, Double>? = null
    ): List<Pair<Double, Double>> {
        val p = ArrayList<Pair<Double, Double>>()
        for (v in xy) {
            // Consecutive points closer than 1e-6 are dropped, so normal() never divides by a zero
            // length.
            if (p.isEmpty() || hypot(v.first - p.last().first, v.second - p.last().second) > 1e-6) p += v
        }
        if (p.size < 2 || widthMeters <= 0.0) return emptyList()
        val s = smoothPath(p)
        val aOut: Double
        val aIn: Double
        if (lineIsEdge && landXY != null) {
            // outerSide gives -1 when the land lies left of the line, and then the whole width
            // goes to the negative-normal side. A land point exactly on the line yields sum 0, so
            // the band goes to the positive-normal side.
            val out = if (outerSide(s, landXY) > 0) +1 else -1   // کادر سمت چپ ⇒ بیرون راستِ خط
            aOut = if (out > 0) widthMeters else 0.0
            aIn = if (out > 0) 0.0 else widthMeters
        } else {
            aOut = widthMeters / 2; aIn = widthMeters / 2
        }
        fun normal(a: Pair<Double, Double>, b: Pair<Double, Double>): Pair<Double, Double> {
            val dx = b.first - a.first
            val dy = b.second - a.second
            val len = hypot(dx, dy)
            return Pair(-dy / len, dx / len)
        }
        val out = ArrayList<Pair<Double, Double>>()
        val inside = ArrayList<Pair<Double, Double>>()
        for (i in s.indices) {
            val n1 = if (i > 0) normal(s[i - 1], s[i]) else normal(s[0], s[1])
            val n2 = if (i < s.size - 1) normal(s[i], s[i + 1]) else n1
            val sx = n1.first + n2.first
            val sy = n1.second + n2.second
            val slen = hypot(sx, sy)
            // At a full reversal the bisector vanishes, so the incoming normal is used instead.
            val mn = if (slen < 1e-9) n1 else Pair(sx / slen, sy / slen)
            // c is the cosine between the segment normal and the bisector. Dividing by it keeps
            // the perpendicular offset equal to the width at bends. The 0.6 floor caps the stretch
            // at about 1.67 times on sharp turns.
            val c = max(n1.first * mn.first + n1.second * mn.second, 0.6)
            out += Pair(s[i].first + mn.first * aOut / c, s[i].second + mn.second * aOut / c)
            inside += Pair(s[i].first - mn.first * aIn / c, s[i].second - mn.second * aIn / c)
        }
        // The ring runs forward along the positive-normal offset and back along the negative one,
        // so vertex k and vertex size-1-k come from the same path point.
        return out + inside.reversed()
    }

    /** خط میانی = میانگین رأس‌های متقابلِ نوار. */
    fun centerlineOfBand(band: List<Pair<Double, Double>>): List<Pair<Double, Double>> {
        // This relies on the bandUtm ring layout. For an edge band the result lies half a width to
        // the outer side, not on the input line.
        val half = band.size / 2
        return (0 until half).map { k ->
            val a = band[k]
            val b = band[band.size - 1 - k]
            Pair((a.first + b.first) / 2, (a.second + b.second) / 2)
        }
    }

    /**
     * همان [bandUtm] با ورودی و خروجی (lat, lon) در منطقهٔ UTM داده‌شده.
     * برای خط مرزی، سمت بیرون را [landLatLon] معیّن می‌کند.
     */
    fun bandLatLon(
        latLon: List<Pair<Double, Double>>,   // lat, lon
        widthMeters: Double,
        zone: Int,
        lineIsEdge: Boolean = false,
        landLatLon: Pair<Double, Double>? = null
    ): List<Pair<Double, Double>> {
        if (latLon.size < 2) return emptyList()
        // Every point is projected into the given zone, even one lying outside it, so the band is
        // built in one planar frame.
        val xy = latLon.map { (lat, lon) ->
            UtmMath.latLonToUtm(lat, lon, zone).let { Pair(it.x, it.y) }
        }
        val landXY = landLatLon?.let { (la, lo) -> UtmMath.latLonToUtm(la, lo, zone).let { Pair(it.x, it.y) } }
        return bandUtm(xy, widthMeters, lineIsEdge, landXY).map { (x, y) ->
            val ll = UtmMath.utmToLatLon(x, y, zone)
            Pair(ll.lat, ll.lon)
        }
    }

    fun compute(
        neighbor: SketchNeighbor,
        number: Int,
        numberInKind: Int,
        landCenterX: Double,
        landCenterY: Double
    ): NeighborComputed {
        val pts = neighbor.points
        // Info-only properties carry no geometry. The centroid sits on the land centre, and the
        // direction comes from the stored side, or "—" when it is blank.
        if (neighbor.infoOnly && neighbor.kind == NeighborKind.PROPERTY) {
            return NeighborComputed(
                id = neighbor.id, number = number, numberInKind = numberInKind,
                kind = neighbor.kind, name = neighbor.name.trim(),
                points = emptyList(), widthMeters = 0.0, deadEnd = false,
                surface = "", detail = neighbor.detail.trim(),
                lineIsEdge = false, detailsConfirmed = neighbor.detailsConfirmed,
                lengthMeters = 0.0, areaSquareMeters = 0.0,
                centerX = landCenterX, centerY = landCenterY,
                direction = neighbor.side.ifBlank { "—" },
                bandUtm = emptyList(), centerline = emptyList(),
                infoOnly = true
            )
        }
        val isRoad = neighbor.kind == NeighborKind.ROAD
        val area = if (isRoad) 0.0 else abs(SketchGeometry.signedArea(pts))
        // Reversing puts the dead end at the last point. Only the band and centreline use this
        // order; length uses pts, and its value does not depend on order.
        val ordered = if (neighbor.deadEndAtStart && neighbor.deadEnd) pts.reversed() else pts
        val xy = ordered.map { Pair(it.utmX, it.utmY) }
        // نوار و خط میانی فقط برای جاده
        var band = emptyList<Pair<Double, Double>>()
        var centerline = emptyList<Pair<Double, Double>>()
        if (isRoad) {
            band = bandUtm(xy, neighbor.widthMeters, neighbor.lineIsEdge,
                Pair(landCenterX, landCenterY))
            if (band.isNotEmpty()) centerline = centerlineOfBand(band)
        }
        // With no band (width ≤ 0 or fewer than two distinct points), the unoffset points serve as
        // the centreline and as the source of the midpoint.
        val rawLine = centerline.ifEmpty { xy }
        val center = if (isRoad) midpointAlongXY(rawLine)
                     else SketchGeometry.centroid(pts, SketchGeometry.signedArea(pts))
        return NeighborComputed(
            id = neighbor.id,
            number = number,
            numberInKind = numberInKind,
            kind = neighbor.kind,
            name = neighbor.name.trim(),
            points = pts,
            widthMeters = neighbor.widthMeters,
            deadEnd = isRoad && neighbor.deadEnd,
            surface = neighbor.surface,
            detail = neighbor.detail.trim(),
            lineIsEdge = neighbor.lineIsEdge,
            detailsConfirmed = neighbor.detailsConfirmed,
            lengthMeters = if (isRoad) polylineLength(pts) else SketchGeometry.perimeter(pts),
            areaSquareMeters = area,
            centerX = center.first,
            centerY = center.second,
            direction = directionLabel(landCenterX, landCenterY, center.first, center.second),
            bandUtm = band,
            centerline = rawLine,
        )
    }

    /** نقطهٔ وسطِ طولِ چندخطی (UTM). */
    fun midpointAlongXY(pts: List<Pair<Double, Double>>): Pair<Double, Double> {
        if (pts.isEmpty()) return Pair(0.0, 0.0)
        if (pts.size == 1) return pts[0]
        var total = 0.0
        for (i in 0 until pts.size - 1) {
            total += hypot(pts[i + 1].first - pts[i].first, pts[i + 1].second - pts[i].second)
        }
        // For example, segments of 3 and 5 m give a target of 4, reached at t = 0.2 along the
        // second segment.
        val target = total / 2.0
        var acc = 0.0
        for (i in 0 until pts.size - 1) {
            val seg = hypot(pts[i + 1].first - pts[i].first, pts[i + 1].second - pts[i].second)
            // Zero-length segments are skipped, so t never divides by zero.
            if (acc + seg >= target && seg > 1e-9) {
                val t = (target - acc) / seg
                return Pair(
                    pts[i].first + (pts[i + 1].first - pts[i].first) * t,
                    pts[i].second + (pts[i + 1].second - pts[i].second) * t
                )
            }
            acc += seg
        }
        // This is reached when rounding leaves acc just short of the target, or when every segment
        // has zero length.
        return pts.last()
    }
}
