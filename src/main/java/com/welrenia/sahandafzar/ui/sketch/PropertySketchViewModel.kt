/*
 * Holds the editable state of a land-parcel sketch: an ordered outline of points, drawn buildings
 * and neighbor lines, with each point kept both in UTM metres and, where known, in lat/lon, plus
 * the UTM zone, tool access status and the last registered code. Map taps convert lat/lon to UTM
 * in the current zone, and the first tap fixes the zone from its longitude unless the user already
 * set it; manual entry works in UTM and derives lat/lon back. Buildings and neighbor lines are
 * drawn one at a time through an active id, and starting a new one first finishes the previous
 * one, dropping it if incomplete. Area, perimeter and centroid are recomputed on every read of
 * computed, and register sends them to the server and keeps a fingerprint so the UI can tell
 * whether the geometry changed since. Saved drafts are restored through restore, which drops
 * incomplete parts.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.welrenia.sahandafzar.data.model.SketchRegisterBody
import com.welrenia.sahandafzar.data.model.SketchRegisterPoint
import com.welrenia.sahandafzar.data.model.SketchRegisterResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.session.SessionManager
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.math.hypot

/**
 * The session manager is read only for the bearer token used by loadAccess and register.
 */
class PropertySketchViewModel(
    private val sessionManager: SessionManager,
) : ViewModel() {

    var points by mutableStateOf(listOf<SketchPoint>())
        private set

    /**
     * Starts at 39 and returns to 39 in resetForNewSketch; setZoneManually and restore keep it
     * within 1..60.
     */
    var zone by mutableStateOf(39)
        private set

    /**
     * True once the zone was set manually or by the first map point; while true, later map points
     * are converted in this zone even if they lie in another one, so all UTM coordinates share one
     * grid.
     */
    private var zoneLockedByMap = false

    var inputMode by mutableStateOf(SketchInputMode.MAP)
        private set

    var accessState by mutableStateOf<ToolAccessState>(ToolAccessState.Loading)
        private set

    /** کد ثبت‌شده برای این نقشه. */
    var registeredCode by mutableStateOf<String?>(null)
        private set

    /** ساختمان‌های داخل پلاک. */
    var buildings by mutableStateOf(listOf<SketchBuilding>())
        private set

    /** ساختمانی که الان نقاط آن با تپ روی نقشه ثبت می‌شوند. */
    var activeBuildingId by mutableStateOf<String?>(null)
        private set

    /** خطوط همسایگان — ملک مجاور یا معبر. */
    var neighbors by mutableStateOf(listOf<SketchNeighbor>())
        private set

    /** خطی که الان نقاطش ثبت می‌شوند. */
    var activeNeighborId by mutableStateOf<String?>(null)
        private set

    val isZoneLocked: Boolean get() = zoneLockedByMap
    /**
     * A getter, so every read runs SketchGeometry.compute again; register reads it several times
     * in a row.
     */
    val computed: SketchComputed
        get() = SketchGeometry.compute(points, buildings, neighbors)

    /** امضای هندسه‌ای که فعلاً ثبت شده — برای تأیید تغییر نکرده بودن. */
    private var registeredGeometryFingerprint: String? = null

    val registeredFingerprint: String? get() = registeredGeometryFingerprint

    /**
     * The stored fingerprint is the code generated at the last successful register from zone,
     * computed area and outline points, so any edit that changes those after registration makes
     * this false.
     */
    fun isRegisteredForCurrentGeometry(): Boolean =
        registeredCode != null &&
            registeredGeometryFingerprint ==
            ClientPropertyCode.generate(zone, computed.areaSquareMeters, points)

    fun updateInputMode(mode: SketchInputMode) {
        inputMode = mode
    }

    fun setZoneManually(newZone: Int) {
        // Out-of-range zones are ignored silently; a valid one also locks the zone so the next map
        // tap cannot replace it, and existing points keep their old UTM values.
        if (newZone !in 1..60) return
        zone = newZone
        zoneLockedByMap = true
    }

    fun addPointFromMap(lat: Double, lon: Double) {
        // Only the first map point chooses the zone from its longitude; later points reuse it.
        if (!zoneLockedByMap) {
            zone = UtmMath.zoneFromLon(lon)
            zoneLockedByMap = true
        }
        val utm = UtmMath.latLonToUtm(lat, lon, zone)
        points = points + SketchPoint(
            utmX = utm.x,
            utmY = utm.y,
            lat = lat,
            lon = lon,
        )
    }

    fun updatePointFromMap(id: String, lat: Double, lon: Double) {
        val utm = UtmMath.latLonToUtm(lat, lon, zone)
        points = points.map { p ->
            if (p.id == id) p.copy(utmX = utm.x, utmY = utm.y, lat = lat, lon = lon) else p
        }
    }

    /**
     * Manual points start with null lat/lon and get them only when updateManualPoint receives
     * nonzero coordinates.
     */
    fun addManualPoint(x: Double = 0.0, y: Double = 0.0) {
        points = points + SketchPoint(utmX = x, utmY = y)
    }

    fun updateManualPoint(id: String, x: Double, y: Double) {
        points = points.map { p ->
            if (p.id != id) return@map p
            // A zero in either coordinate, the default of addManualPoint, counts as not yet
            // entered, so lat/lon are cleared instead of converted.
            val model = if (x != 0.0 && y != 0.0) UtmMath.utmToLatLon(x, y, zone) else null
            p.copy(utmX = x, utmY = y, lat = model?.lat, lon = model?.lon)
        }
    }

    fun removePoint(id: String) {
        points = points.filterNot { it.id == id }
    }

    /**
     * اندازۀ ضلع i را (با حفظ جهت، و جابه‌جایی انتهای همان ضلع) تغییر می‌دهد.
     * فقط روی مختصات UTM کار می‌کند؛ lat/lon برای نقشه بازسازی می‌شوند.
     */
    fun setSideLength(sideIndex: Int, newLengthMeters: Double) {
        // At least two points are needed to have a side, and a non-positive length is ignored.
        if (points.size < 2 || newLengthMeters <= 0.0) return
        // Side i runs from point i to point i+1 and wraps, so with 4 points side 3 ends at point
        // 0; sideIndex must lie in 0 until points.size or the indexing below throws.
        val next = (sideIndex + 1) % points.size
        val start = points[sideIndex]
        val end = points[next]
        val dx = end.utmX - start.utmX
        val dy = end.utmY - start.utmY
        val length = hypot(dx, dy)
        // A zero-length side has no direction to scale along, so nothing changes.
        if (length < 1e-6) return
        // Only the end point moves along the same direction: start (0,0), end (3,4), length 5, new
        // length 10 gives end (6,8); the following side changes with it.
        val newX = start.utmX + dx / length * newLengthMeters
        val newY = start.utmY + dy / length * newLengthMeters
        points = points.mapIndexed { i, p ->
            if (i != next) return@mapIndexed p
            val model = UtmMath.utmToLatLon(newX, newY, zone)
            p.copy(utmX = newX, utmY = newY, lat = model.lat, lon = model.lon)
        }
    }

    fun moveUp(id: String) {
        val i = points.indexOfFirst { it.id == id }
        // Covers both a missing id (-1) and a point already first.
        if (i <= 0) return
        val mutable = points.toMutableList()
        // Removing at i and inserting at i-1 swaps the point with its predecessor.
        mutable.add(i - 1, mutable.removeAt(i))
        points = mutable
    }

    fun moveDown(id: String) {
        val i = points.indexOfFirst { it.id == id }
        // A missing id or the last point cannot move down.
        if (i < 0 || i >= points.lastIndex) return
        val mutable = points.toMutableList()
        mutable.add(i + 1, mutable.removeAt(i))
        points = mutable
    }

    // ساختمان‌ها
    fun startNewBuilding() {
        // An unfinished previous building with fewer than 3 points is dropped before the new one
        // becomes active.
        finishActiveBuilding()
        val building = SketchBuilding()
        buildings = buildings + building
        activeBuildingId = building.id
    }

    fun addBuildingPointFromMap(lat: Double, lon: Double) {
        // A tap with no active building starts one, so building taps are never lost.
        if (activeBuildingId == null) startNewBuilding()
        if (!zoneLockedByMap) {
            zone = UtmMath.zoneFromLon(lon)
            zoneLockedByMap = true
        }
        val utm = UtmMath.latLonToUtm(lat, lon, zone)
        // Non-null after startNewBuilding; the elvis only guards the type.
        val targetId = activeBuildingId ?: return
        val point = SketchPoint(utmX = utm.x, utmY = utm.y, lat = lat, lon = lon)
        buildings = buildings.map { b ->
            if (b.id == targetId) b.copy(points = b.points + point) else b
        }
    }

    /** نقطهٔ آخر ساختمانِ در حال ثبت حذف می‌شود. */
    fun undoBuildingPoint() {
        val targetId = activeBuildingId ?: return
        val building = buildings.firstOrNull { it.id == targetId } ?: run {
            activeBuildingId = null
            return
        }
        // Undoing the only point removes the whole building and ends drawing.
        if (building.points.size <= 1) {
            buildings = buildings.filterNot { it.id == targetId }
            activeBuildingId = null
        } else {
            buildings = buildings.map { b ->
                if (b.id == targetId) b.copy(points = b.points.dropLast(1)) else b
            }
        }
    }

    /** ساختمانِ کمتر از ۳ نقطه نامعتبر (ناتمام) شمرده و حذف می‌شود. */
    fun finishActiveBuilding() {
        val targetId = activeBuildingId ?: return
        // Cleared before the lookup, so the building stops being active even if its id is no
        // longer in the list.
        activeBuildingId = null
        val building = buildings.firstOrNull { it.id == targetId } ?: return
        if (building.points.size < 3) {
            buildings = buildings.filterNot { it.id == targetId }
        }
    }

    fun removeBuilding(id: String) {
        buildings = buildings.filterNot { it.id == id }
        // Deleting the building being drawn also ends drawing, so later taps start a fresh one.
        if (activeBuildingId == id) activeBuildingId = null
    }

    // همسایگان
    fun startNewNeighbor(kind: NeighborKind) {
        // Finishing first drops an incomplete previous line before the new one becomes active.
        finishActiveNeighbor()
        val neighbor = SketchNeighbor(kind = kind)
        neighbors = neighbors + neighbor
        activeNeighborId = neighbor.id
    }

    /**
     * ملک بدون نقشه: فقط مشخصاتِ ملک مجاور پُر می‌شود و ترسیمی روی نقشه نمی‌خواهد.
     * خطِ خالی می‌سازد و شناسه‌اش را برمی‌گرداند؛ اگر مشخصاتش تأیید نشود،
     * [discardIfUnsavedInfoOnly] آن را حذف می‌کند.
     */
    fun addInfoOnlyProperty(): String {
        // The new entry is not made active, so map taps never add points to it.
        finishActiveNeighbor()
        val neighbor = SketchNeighbor(kind = NeighborKind.PROPERTY, infoOnly = true)
        neighbors = neighbors + neighbor
        return neighbor.id
    }

    /** ملکِ بدون نقشه‌ای که مشخصاتش تأیید نشده حذف می‌شود. */
    fun discardIfUnsavedInfoOnly(id: String) {
        val target = neighbors.firstOrNull { it.id == id } ?: return
        // Drawn lines and entries whose details were saved are kept.
        if (target.infoOnly && !target.detailsConfirmed) {
            neighbors = neighbors.filterNot { it.id == id }
        }
    }

    fun addNeighborPointFromMap(lat: Double, lon: Double) {
        // Unlike buildings, a tap with no active line is ignored; startNewNeighbor must be called
        // first.
        val targetId = activeNeighborId ?: return
        if (!zoneLockedByMap) {
            zone = UtmMath.zoneFromLon(lon)
            zoneLockedByMap = true
        }
        val utm = UtmMath.latLonToUtm(lat, lon, zone)
        val point = SketchPoint(utmX = utm.x, utmY = utm.y, lat = lat, lon = lon)
        neighbors = neighbors.map { n ->
            if (n.id == targetId) n.copy(points = n.points + point) else n
        }
    }

    fun undoNeighborPoint() {
        val targetId = activeNeighborId ?: return
        val target = neighbors.firstOrNull { it.id == targetId } ?: run {
            activeNeighborId = null
            return
        }
        // Undoing the only point removes the line and ends drawing.
        if (target.points.size <= 1) {
            neighbors = neighbors.filterNot { it.id == targetId }
            activeNeighborId = null
        } else {
            neighbors = neighbors.map { n ->
                if (n.id == targetId) n.copy(points = n.points.dropLast(1)) else n
            }
        }
    }

    /**
     * خطِ ناتمام حذف می‌شود. شناسهٔ خط تمام‌شده برمی‌گردد؛ در غیر این صورت null.
     */
    fun finishActiveNeighbor(): String? {
        val targetId = activeNeighborId ?: return null
        activeNeighborId = null
        val target = neighbors.firstOrNull { it.id == targetId } ?: return null
        // Lines that fail isComplete are deleted and null is returned, so a caller can tell a kept
        // line from a dropped one.
        if (!target.isComplete) {
            neighbors = neighbors.filterNot { it.id == targetId }
            return null
        }
        return targetId
    }

    fun removeNeighbor(id: String) {
        neighbors = neighbors.filterNot { it.id == id }
        if (activeNeighborId == id) activeNeighborId = null
    }

    fun updateNeighbor(
        id: String,
        name: String,
        widthMeters: Double,
        deadEnd: Boolean,
        surface: String,
        detail: String,
        lineIsEdge: Boolean = true,
        deadEndAtStart: Boolean = false,
        side: String? = null,
    ) {
        neighbors = neighbors.map { n ->
            if (n.id != id) return@map n
            n.copy(
                name = name.trim(),
                widthMeters = if (n.kind == NeighborKind.ROAD) widthMeters.coerceIn(0.5..200.0) else 0.0,
                deadEnd = n.kind == NeighborKind.ROAD && deadEnd,
                surface = surface,
                detail = detail.trim(),
                lineIsEdge = lineIsEdge,
                deadEndAtStart = n.kind == NeighborKind.ROAD && deadEnd && deadEndAtStart,
                detailsConfirmed = true,
                side = side ?: n.side,
            )
        }
    }

    /** ترتیب نقاط خط همسایه را برعکس می‌کند. */
    fun reverseNeighbor(id: String) {
        neighbors = neighbors.map { n ->
            if (n.id != id) return@map n
            n.copy(points = n.points.reversed())
        }
    }

    /**
     * The id is looked for in the outline, every building and every neighbor line, so a dragged
     * marker can be updated without knowing its owner; all three lists are reassigned even when
     * unchanged.
     */
    fun updateAnyPointFromMap(id: String, lat: Double, lon: Double) {
        val utm = UtmMath.latLonToUtm(lat, lon, zone)
        fun patch(p: SketchPoint) =
            if (p.id == id) p.copy(utmX = utm.x, utmY = utm.y, lat = lat, lon = lon) else p
        points = points.map { patch(it) }
        buildings = buildings.map { b -> b.copy(points = b.points.map { patch(it) }) }
        neighbors = neighbors.map { n -> n.copy(points = n.points.map { patch(it) }) }
    }

    /** شروع نقشهٔ جدید — کد و نقاط قبلی پاک می‌شوند. */
    fun resetForNewSketch() {
        // clearAll keeps the registered code, fingerprint and zone value; a new sketch also clears
        // those and returns the zone to 39.
        clearAll()
        registeredCode = null
        registeredGeometryFingerprint = null
        zone = 39
    }

    fun clearAll() {
        points = emptyList()
        buildings = emptyList()
        activeBuildingId = null
        neighbors = emptyList()
        activeNeighborId = null
        // Unlocking lets the next map tap pick the zone again, while the current zone value stays
        // as it is.
        zoneLockedByMap = false
    }

    /**
     * Only the outline is replaced; zone, buildings and neighbors are left untouched.
     */
    fun replaceAll(newPoints: List<SketchPoint>) {
        points = newPoints
    }

    fun loadAccess() {
        // Runs asynchronously; the result arrives only through accessState.
        viewModelScope.launch {
            // Takes the current session value once rather than observing it.
            val session = sessionManager.session.firstOrNull()
            val token = session?.token
            if (token.isNullOrBlank()) {
                accessState = ToolAccessState.NotLoggedIn
                return@launch
            }
            // A thrown exception or a response without a body both leave response null and end in
            // the Error state with the fallback message.
            val response = runCatching {
                NetworkModule.api.sketchAccess("Bearer $token")
            }.getOrNull()?.body()
            accessState = if (response?.success == true) {
                // A successful check that is not allowed carries the token payment details into
                // QuotaExceeded.
                if (response.allowed) {
                    ToolAccessState.Allowed(response.quota)
                } else {
                    ToolAccessState.QuotaExceeded(
                        quota = response.quota,
                        tokenPurchaseEnabled = response.tokenPurchaseEnabled,
                        tokenCost = response.tokenCost,
                        tokenBalance = response.tokenBalance,
                        canPayWithTokens = response.canPayWithTokens,
                        walletUrl = response.walletUrl,
                    )
                }
            } else {
                ToolAccessState.Error(response?.message ?: "خطا در دریافتِ وضعیتِ سهمیه")
            }
        }
    }

    suspend fun register(
        ownerName: String,
        propertyCode: String,
        payWithTokens: Boolean,
    ): RegisterOutcome {
        val session = sessionManager.session.firstOrNull()
        val token = session?.token
        if (token == null) {
            return RegisterOutcome.Error("برای ثبت، ابتدا وارد شوید.")
        }
        // کد از هندسهٔ فعلی تولید می‌شود؛ propertyCode ورودی به کار نمی‌رود.
        val code = ClientPropertyCode.generate(zone, computed.areaSquareMeters, points)
        // existing_code is the code from the last successful registration of this sketch, or null
        // after a reset.
        val body = SketchRegisterBody(
            zone = zone.toString(),
            owner = ownerName,
            area = computed.areaSquareMeters,
            perimeter = computed.perimeterMeters,
            center_x = computed.centroidX,
            center_y = computed.centroidY,
            land_points = points.map { SketchRegisterPoint(x = it.utmX, y = it.utmY) },
            client_property_code = code,
            existing_code = registeredCode,
            pay_with_tokens = payWithTokens,
        )
        // A thrown call returns Error without changing any state.
        val response = runCatching {
            NetworkModule.api.sketchRegister(body, "Bearer $token")
        }.getOrNull()
            ?: return RegisterOutcome.Error("خطا در ارتباط با سرور")

        // پاسخ ناموفق هم از errorBody خوانده می‌شود.
        val parsed = if (response.isSuccessful) {
            response.body()
        } else {
            // Error bodies are parsed as the same response type; a blank or malformed body leaves
            // parsed null.
            runCatching {
                response.errorBody()?.string()
                    ?.takeIf { it.isNotBlank() }
                    ?.let { Gson().fromJson(it, SketchRegisterResponse::class.java) }
            }.getOrNull()
        }

        return when {
            // HTTP 402 is handled first whatever the body holds; missing cost and balance become
            // 0.0 and canPayWithTokens becomes false.
            response.code() == 402 -> RegisterOutcome.QuotaExceeded(
                quota = parsed?.quota,
                tokenCost = parsed?.tokenCost ?: 0.0,
                tokenBalance = parsed?.tokenBalance ?: 0.0,
                canPayWithTokens = parsed?.canPayWithTokens == true,
                walletUrl = parsed?.walletUrl,
            )
            // Success needs both the flag and a code; the server code is stored for display, while
            // the locally generated code becomes the fingerprint that
            // isRegisteredForCurrentGeometry compares against, and the access state takes the
            // returned quota.
            parsed?.success == true && parsed.code != null -> {
                registeredCode = parsed.code
                registeredGeometryFingerprint = code
                accessState = ToolAccessState.Allowed(parsed.quota)
                RegisterOutcome.Success(code = parsed.code, verifyUrl = parsed.verifyUrl)
            }
            else -> RegisterOutcome.Error(parsed?.message ?: "ثبت ناموفق بود؛ دوباره تلاش کنید.")
        }
    }

    /**
     * نقشهٔ ذخیره‌شده را بازیابی می‌کند؛ ساختمان‌های کمتر از ۳ نقطه و خطوط ناتمام کنار گذاشته می‌شوند.
     */
    fun restore(draft: SketchDraft) {
        points = draft.points.orEmpty().map { it.restorePoint() }
        // Blank building ids get a fresh UUID, and buildings with fewer than 3 points are dropped.
        buildings = draft.buildings.orEmpty().map { b ->
            SketchBuilding(
                id = b.id.ifBlank { UUID.randomUUID().toString() },
                points = b.points.orEmpty().map { it.restorePoint() },
            )
        }.filter { it.points.size >= 3 }
        neighbors = draft.neighbors.orEmpty().map { n ->
            SketchNeighbor(
                id = n.id.ifBlank { UUID.randomUUID().toString() },
                kind = runCatching {
                    // An unknown kind name falls back to ROAD instead of throwing.
                    NeighborKind.valueOf(n.kind)
                }.getOrDefault(NeighborKind.ROAD),
                points = n.points.orEmpty().map { it.restorePoint() },
                name = n.name,
                widthMeters = n.widthMeters,
                deadEnd = n.deadEnd,
                surface = n.surface,
                detail = n.detail,
                lineIsEdge = n.lineIsEdge,
                deadEndAtStart = n.deadEndAtStart,
                detailsConfirmed = n.detailsConfirmed,
                infoOnly = n.infoOnly,
                side = n.side,
            )
        }.filter { it.isComplete }
        // Nothing is being drawn after a restore, so taps need a new start.
        activeBuildingId = null
        activeNeighborId = null
        // An out-of-range zone is clamped, e.g. 0 becomes 1 and 75 becomes 60.
        zone = draft.zone.coerceIn(1, 60)
        zoneLockedByMap = draft.zoneLocked
        registeredCode = draft.registeredCode
        // Restoring the fingerprint lets isRegisteredForCurrentGeometry keep working after a draft
        // is reloaded.
        registeredGeometryFingerprint = draft.registeredFingerprint
    }

    /**
     * Points saved with a blank id get a fresh random UUID so later id lookups can find them.
     */
    private fun SketchDraftPoint.restorePoint() = SketchPoint(
        id = id.ifBlank { UUID.randomUUID().toString() },
        utmX = x,
        utmY = y,
        lat = lat,
        lon = lon,
    )
}
