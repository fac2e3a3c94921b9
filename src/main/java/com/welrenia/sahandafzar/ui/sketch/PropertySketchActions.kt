package com.welrenia.sahandafzar.ui.sketch

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.location.LocationManagerCompat
import com.welrenia.sahandafzar.ui.map.GpsFix
import java.io.File
import kotlin.coroutines.resume
import kotlin.math.hypot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

// The property sketch screen's own operations, called by the pieces of this folder (the actions,
// labels and step overlays) with the screen's state holders.

internal fun toast(scope: CoroutineScope, snackbarHostState: SnackbarHostState, message: String) {
    scope.launch { snackbarHostState.showSnackbar(message) }
}

internal fun setShowProviderMenu(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setShowMapReport(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setRouteVersion(state: MutableState<Int>, value: Int) { state.value = value }
internal fun isSnapEnabled(state: MutableState<Boolean>): Boolean = state.value
internal fun setSnapEnabled(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getRefreshNonce(state: MutableState<Int>): Int = state.value
internal fun setRefreshNonce(state: MutableState<Int>, value: Int) { state.value = value }
internal fun setOsmDetails(state: MutableState<OsmDetails?>, value: OsmDetails?) { state.value = value }

/** True when this point lies within a metre of (lat, lon): the same spot recorded twice. */
internal fun SketchPoint?.tooClose(lat: Double, lon: Double): Boolean {
    val a = this?.lat ?: return false
    val b = this.lon ?: return false
    val metersPerDegree = 111_320.0
    return hypot((lat - a) * metersPerDegree, (lon - b) * metersPerDegree * Math.cos(Math.toRadians(a))) < 1.0
}

/** The map's mode in each step. */
internal fun SketchStep.mapMode(): SketchMapMode = when (this) {
    SketchStep.DRAW -> SketchMapMode.ADD
    SketchStep.REVIEW -> SketchMapMode.ADJUST
    SketchStep.BUILDING -> SketchMapMode.BUILDING
    SketchStep.NEIGHBORS -> SketchMapMode.NEIGHBOR
    else -> SketchMapMode.BROWSE
}

/**
 * The snap target near (lat, lon) for the shape being drawn in [step]: a corner within 18 px, a
 * side within 12 px, or a guide from the last corner; null when snapping is off.
 */
internal fun snapAt(
    viewModel: PropertySketchViewModel,
    lat: Double,
    lon: Double,
    step: SketchStep,
    movingId: String?,
    zoom: Double,
    screenDensity: Float,
): SketchSnap.Result? {
    val mPerPx = SketchSnap.metersPerPixel(lat, zoom)
    val shape = when (step) {
        SketchStep.BUILDING -> viewModel.buildings.firstOrNull { it.id == viewModel.activeBuildingId }?.points
        SketchStep.NEIGHBORS -> viewModel.neighbors.firstOrNull { it.id == viewModel.activeNeighborId }?.points
        else -> viewModel.points
    }.orEmpty().takeIf { movingId == null }.orEmpty()
    return SketchSnap.find(
        lat, lon, viewModel.zone, viewModel.points, viewModel.buildings,
        excludeLand = false, excludeBuildingId = null, excludePointId = movingId,
        vertexRadiusM = 18 * screenDensity * mPerPx, edgeRadiusM = 12 * screenDensity * mPerPx,
        neighbors = viewModel.neighbors, excludeNeighborId = viewModel.activeNeighborId,
        anchor = shape.lastOrNull(), anchorPrev = shape.getOrNull(shape.size - 2),
    )
}

/** The map centre, moved onto the snap target when snapping is on and not suppressed. */
private fun placeAtCenter(
    mapController: SketchMapController,
    viewModel: PropertySketchViewModel,
    snapSuppressed: MutableState<Boolean>,
    step: SketchStep,
    screenDensity: Float,
    snapEnabled: MutableState<Boolean>,
    movingId: MutableState<String?>,
    liveZoom: MutableState<Double>,
): Pair<Double, Double>? {
    val (lat, lon) = mapController.center() ?: return null
    if (!snapEnabled.value || snapSuppressed.value) return lat to lon
    val s = snapAt(viewModel, lat, lon, step, movingId.value, liveZoom.value, screenDensity)
    return if (s != null) s.lat to s.lon else lat to lon
}

private fun addAtCenter(
    mapController: SketchMapController,
    viewModel: PropertySketchViewModel,
    haptics: HapticFeedback,
    snapSuppressed: MutableState<Boolean>,
    step: SketchStep,
    screenDensity: Float,
    snapEnabled: MutableState<Boolean>,
    movingId: MutableState<String?>,
    liveZoom: MutableState<Double>,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    last: SketchPoint?,
    add: (Double, Double) -> Unit,
) {
    val (lat, lon) = placeAtCenter(mapController, viewModel, snapSuppressed, step, screenDensity, snapEnabled, movingId, liveZoom)
        ?: return toast(scope, snackbarHostState, "نقشه هنوز آماده نیست")
    if (last.tooClose(lat, lon)) {
        toast(scope, snackbarHostState, "همین‌جا قبلاً گوشه ثبت شده؛ نقشه را روی گوشه‌ی بعدی ببرید.")
        return
    }
    add(lat, lon)
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
}

internal fun addCornerAtCenter(
    mapController: SketchMapController, viewModel: PropertySketchViewModel, haptics: HapticFeedback,
    snapSuppressed: MutableState<Boolean>, step: SketchStep, screenDensity: Float, snapEnabled: MutableState<Boolean>,
    movingId: MutableState<String?>, liveZoom: MutableState<Double>, scope: CoroutineScope, snackbarHostState: SnackbarHostState,
) = addAtCenter(
    mapController, viewModel, haptics, snapSuppressed, step, screenDensity, snapEnabled, movingId, liveZoom,
    scope, snackbarHostState, viewModel.points.lastOrNull(), viewModel::addPointFromMap,
)

internal fun addBuildingCornerAtCenter(
    mapController: SketchMapController, viewModel: PropertySketchViewModel, haptics: HapticFeedback,
    snapSuppressed: MutableState<Boolean>, step: SketchStep, screenDensity: Float, snapEnabled: MutableState<Boolean>,
    movingId: MutableState<String?>, liveZoom: MutableState<Double>, scope: CoroutineScope, snackbarHostState: SnackbarHostState,
) = addAtCenter(
    mapController, viewModel, haptics, snapSuppressed, step, screenDensity, snapEnabled, movingId, liveZoom,
    scope, snackbarHostState, viewModel.buildings.firstOrNull { it.id == viewModel.activeBuildingId }?.points?.lastOrNull(),
    viewModel::addBuildingPointFromMap,
)

internal fun addNeighborPointAtCenter(
    mapController: SketchMapController, viewModel: PropertySketchViewModel, haptics: HapticFeedback,
    snapSuppressed: MutableState<Boolean>, step: SketchStep, screenDensity: Float, snapEnabled: MutableState<Boolean>,
    movingId: MutableState<String?>, liveZoom: MutableState<Double>, scope: CoroutineScope, snackbarHostState: SnackbarHostState,
) = addAtCenter(
    mapController, viewModel, haptics, snapSuppressed, step, screenDensity, snapEnabled, movingId, liveZoom,
    scope, snackbarHostState, viewModel.neighbors.firstOrNull { it.id == viewModel.activeNeighborId }?.points?.lastOrNull(),
    viewModel::addNeighborPointFromMap,
)

/** Moves the point being moved to the (snapped) map centre. */
internal fun confirmMove(
    mapController: SketchMapController, viewModel: PropertySketchViewModel, haptics: HapticFeedback,
    movingId: MutableState<String?>, snapSuppressed: MutableState<Boolean>, step: SketchStep, screenDensity: Float,
    snapEnabled: MutableState<Boolean>, liveZoom: MutableState<Double>,
) {
    val id = movingId.value ?: return
    val (lat, lon) = placeAtCenter(mapController, viewModel, snapSuppressed, step, screenDensity, snapEnabled, movingId, liveZoom)
        ?: return
    viewModel.updateAnyPointFromMap(id, lat, lon)
    movingId.value = null
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
}

/** Ends the line being drawn; a finished line opens its details. */
internal fun finishNeighbor(viewModel: PropertySketchViewModel, editingNeighborId: MutableState<String?>) {
    viewModel.finishActiveNeighbor()?.let { editingNeighborId.value = it }
}

/** Changes step; the review and later steps need a closed plot of three corners or more. */
internal fun goToStep(
    viewModel: PropertySketchViewModel,
    stepIndex: MutableState<Int>,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    movingId: MutableState<String?>,
    fitNonce: MutableState<Long>,
    target: Int,
) {
    if (target >= SketchStep.REVIEW.ordinal && !viewModel.computed.isValidPolygon) {
        toast(scope, snackbarHostState, "برای ادامه دست‌کم سه گوشه‌ی ملک را ثبت کنید.")
        return
    }
    movingId.value = null
    if (target != SketchStep.BUILDING.ordinal) viewModel.finishActiveBuilding()
    if (target != SketchStep.NEIGHBORS.ordinal) viewModel.finishActiveNeighbor()
    // Entering the review or a later step fits the whole plot in the map once.
    if (target >= SketchStep.REVIEW.ordinal && target != stepIndex.value) fitNonce.value = System.nanoTime()
    stepIndex.value = target.coerceIn(0, SketchStep.entries.lastIndex)
}

/** Back: one step back, and out of the screen from the first step. */
internal fun goBackOneStep(
    step: SketchStep, viewModel: PropertySketchViewModel, onBack: () -> Unit, movingId: MutableState<String?>,
    stepIndex: MutableState<Int>, scope: CoroutineScope, snackbarHostState: SnackbarHostState, fitNonce: MutableState<Long>,
) {
    when {
        movingId.value != null -> movingId.value = null
        step == SketchStep.LOCATE -> onBack()
        else -> goToStep(viewModel, stepIndex, scope, snackbarHostState, movingId, fitNonce, step.ordinal - 1)
    }
}

/** Clears the sketch, the stored draft and the header fields, and starts again at locating. */
internal fun startNewSketch(
    viewModel: PropertySketchViewModel, ctx: Context, ownerName: MutableState<String>, propertyCode: MutableState<String>,
    address: MutableState<String>, mapNumber: MutableState<String>, nationalCode: MutableState<String>,
    contactPhone: MutableState<String>, mapFocus: MutableState<SketchMapFocus?>, editingNeighborId: MutableState<String?>,
    userFoundPlace: MutableState<Boolean>, stepIndex: MutableState<Int>, scope: CoroutineScope,
    snackbarHostState: SnackbarHostState, movingId: MutableState<String?>, fitNonce: MutableState<Long>,
) {
    viewModel.resetForNewSketch()
    SketchDraftStore.clear(ctx)
    listOf(ownerName, propertyCode, address, mapNumber, nationalCode, contactPhone).forEach { it.value = "" }
    mapFocus.value = null
    editingNeighborId.value = null
    userFoundPlace.value = false
    goToStep(viewModel, stepIndex, scope, snackbarHostState, movingId, fitNonce, SketchStep.LOCATE.ordinal)
}

/** The draft of the screen as it stands. */
internal fun buildDraft(
    centerState: MutableState<Pair<Double, Double>?>, viewModel: PropertySketchViewModel, camera: SketchCamera,
    stepIndex: MutableState<Int>, liveZoom: MutableState<Double>, ownerName: MutableState<String>,
    propertyCode: MutableState<String>, address: MutableState<String>, mapNumber: MutableState<String>,
    nationalCode: MutableState<String>, contactPhone: MutableState<String>, mapProvider: MutableState<SketchBaseMap>,
    snapEnabled: MutableState<Boolean>,
): SketchDraft {
    fun SketchPoint.draft() = SketchDraftPoint(id, utmX, utmY, lat, lon)
    return SketchDraft(
        points = viewModel.points.map { it.draft() },
        buildings = viewModel.buildings.map { b -> SketchDraftBuilding(b.id, b.points.map { it.draft() }) },
        neighbors = viewModel.neighbors.map { n ->
            SketchDraftNeighbor(
                n.id, n.kind.name, n.points.map { it.draft() }, n.name, n.widthMeters, n.deadEnd, n.surface, n.detail,
                n.lineIsEdge, n.deadEndAtStart, n.detailsConfirmed, n.infoOnly, n.side,
            )
        },
        zone = viewModel.zone,
        zoneLocked = viewModel.isZoneLocked,
        stepIndex = stepIndex.value,
        camLat = centerState.value?.first ?: camera.lat,
        camLon = centerState.value?.second ?: camera.lon,
        camZoom = liveZoom.value,
        owner = ownerName.value,
        propertyCode = propertyCode.value,
        address = address.value,
        mapNumber = mapNumber.value,
        nationalCode = nationalCode.value,
        contactPhone = contactPhone.value,
        provider = mapProvider.value.name,
        snapEnabled = snapEnabled.value,
        registeredCode = viewModel.registeredCode,
        registeredFingerprint = viewModel.registeredFingerprint,
    )
}

/** Switches the base map; the Google SDK map only where Play services and a key are present. */
internal fun selectProvider(
    context: Context, scope: CoroutineScope, snackbarHostState: SnackbarHostState, mapProvider: MutableState<SketchBaseMap>,
    movingId: MutableState<String?>, mapFocus: MutableState<SketchMapFocus?>, fitNonce: MutableState<Long>,
    provider: SketchBaseMap,
) {
    if (provider == SketchBaseMap.GOOGLE) googleMapsProblem(context)?.let { return toast(scope, snackbarHostState, it) }
    if (provider == mapProvider.value) return
    // The other engine starts from the shared camera; a move in progress does not carry over.
    if (provider == SketchBaseMap.GOOGLE || mapProvider.value == SketchBaseMap.GOOGLE) movingId.value = null
    mapProvider.value = provider
    if (mapFocus.value == null) fitNonce.value = System.nanoTime()
}

/** A base map without tiles here: the first of its fallbacks that has them takes its place. */
internal suspend fun autoFallback(
    centerState: MutableState<Pair<Double, Double>?>, camera: SketchCamera, context: Context, scope: CoroutineScope,
    mapProvider: MutableState<SketchBaseMap>, mapFocus: MutableState<SketchMapFocus?>, fitNonce: MutableState<Long>,
    movingId: MutableState<String?>, snackbarHostState: SnackbarHostState, failed: SketchBaseMap,
) {
    val (lat, lon) = centerState.value ?: (camera.lat to camera.lon)
    val next = failed.fallbackOrder().firstOrNull { TileHealth.check(it, lat, lon) } ?: failed.fallbackOrder().first()
    selectProvider(context, scope, snackbarHostState, mapProvider, movingId, mapFocus, fitNonce, next)
    toast(scope, snackbarHostState, "«${failed.label}» این‌جا در دسترس نیست؛ نقشه‌ی «${next.label}» نشان داده می‌شود.")
}

private fun hasLocationPermission(context: Context) =
    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

internal val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** A current position fix (GPS first), or null when none comes within 20 seconds. */
@SuppressLint("MissingPermission")
internal suspend fun currentGpsFix(context: Context): GpsFix? = withTimeoutOrNull(20_000) {
    val lm = context.getSystemService(LocationManager::class.java) ?: return@withTimeoutOrNull null
    val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .firstOrNull { runCatching { lm.isProviderEnabled(it) }.getOrDefault(false) } ?: return@withTimeoutOrNull null
    suspendCancellableCoroutine { cont ->
        val signal = androidx.core.os.CancellationSignal()
        cont.invokeOnCancellation { signal.cancel() }
        LocationManagerCompat.getCurrentLocation(lm, provider, signal, ContextCompat.getMainExecutor(context)) { loc ->
            cont.resume(loc?.let { GpsFix(it.latitude, it.longitude, if (it.hasAccuracy()) it.accuracy else null) })
        }
    }
}

/** "My location": centres the map on the current fix. */
internal fun requestMyLocation(
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    scope: CoroutineScope, mapController: SketchMapController, locating: MutableState<Boolean>,
    userFoundPlace: MutableState<Boolean>, snackbarHostState: SnackbarHostState,
) {
    if (!hasLocationPermission(context)) return permissionLauncher.launch(LOCATION_PERMISSIONS)
    if (locating.value) return
    locating.value = true
    scope.launch {
        val fix = currentGpsFix(context)
        locating.value = false
        if (fix == null) return@launch toast(scope, snackbarHostState, "موقعیتِ شما پیدا نشد؛ GPS را روشن کنید یا نامِ محل را جست‌وجو کنید.")
        mapController.animateTo(fix.lat, fix.lon, 18.5)
        userFoundPlace.value = true
    }
}

/** A corner at the GPS fix: asks for the permission first, then runs again. */
private fun addAtGps(
    scope: CoroutineScope, snackbarHostState: SnackbarHostState, gpsBusy: MutableState<Boolean>, context: Context,
    mapController: SketchMapController, haptics: HapticFeedback, userFoundPlace: MutableState<Boolean>,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingGps: MutableState<(() -> Unit)?>, again: () -> Unit, handler: (GpsFix) -> Unit,
) {
    if (!hasLocationPermission(context)) {
        pendingGps.value = again
        return permissionLauncher.launch(LOCATION_PERMISSIONS)
    }
    if (gpsBusy.value) return
    gpsBusy.value = true
    scope.launch {
        val fix = currentGpsFix(context)
        gpsBusy.value = false
        if (fix == null) return@launch toast(scope, snackbarHostState, "موقعیتِ GPS دریافت نشد؛ در فضای باز دوباره امتحان کنید.")
        handler(fix)
        mapController.animateTo(fix.lat, fix.lon)
        userFoundPlace.value = true
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}

internal fun addCornerAtGps(
    viewModel: PropertySketchViewModel, scope: CoroutineScope, snackbarHostState: SnackbarHostState,
    gpsBusy: MutableState<Boolean>, context: Context, mapController: SketchMapController, haptics: HapticFeedback,
    userFoundPlace: MutableState<Boolean>, permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingGps: MutableState<(() -> Unit)?>,
): Unit = addAtGps(
    scope, snackbarHostState, gpsBusy, context, mapController, haptics, userFoundPlace, permissionLauncher, pendingGps,
    { addCornerAtGps(viewModel, scope, snackbarHostState, gpsBusy, context, mapController, haptics, userFoundPlace, permissionLauncher, pendingGps) },
    CornerAtGpsHandler(viewModel, scope, snackbarHostState),
)

internal fun addBuildingCornerAtGps(
    viewModel: PropertySketchViewModel, scope: CoroutineScope, snackbarHostState: SnackbarHostState,
    gpsBusy: MutableState<Boolean>, context: Context, mapController: SketchMapController, haptics: HapticFeedback,
    userFoundPlace: MutableState<Boolean>, permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingGps: MutableState<(() -> Unit)?>,
): Unit = addAtGps(
    scope, snackbarHostState, gpsBusy, context, mapController, haptics, userFoundPlace, permissionLauncher, pendingGps,
    { addBuildingCornerAtGps(viewModel, scope, snackbarHostState, gpsBusy, context, mapController, haptics, userFoundPlace, permissionLauncher, pendingGps) },
    BuildingCornerAtGpsHandler(viewModel, scope, snackbarHostState),
)

internal fun addNeighborPointAtGps(
    viewModel: PropertySketchViewModel, scope: CoroutineScope, snackbarHostState: SnackbarHostState,
    gpsBusy: MutableState<Boolean>, context: Context, mapController: SketchMapController, haptics: HapticFeedback,
    userFoundPlace: MutableState<Boolean>, permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingGps: MutableState<(() -> Unit)?>,
): Unit = addAtGps(
    scope, snackbarHostState, gpsBusy, context, mapController, haptics, userFoundPlace, permissionLauncher, pendingGps,
    { addNeighborPointAtGps(viewModel, scope, snackbarHostState, gpsBusy, context, mapController, haptics, userFoundPlace, permissionLauncher, pendingGps) },
    NeighborPointAtGpsHandler(viewModel, scope, snackbarHostState),
)

/**
 * Save, share or use as the listing's croquis: a sketch already registered as it stands is
 * carried out at once; otherwise it is registered first (within the plan's quota), and a used-up
 * quota opens the paywall by leaving [pendingAction] set.
 */
internal fun requestAction(
    computed: SketchComputed, viewModel: PropertySketchViewModel, onLoginRequired: () -> Unit, scope: CoroutineScope,
    footerFields: SketchRenderer.FooterFields, northRotation: Float, context: Context, onUseAsListingCroquis: (Uri) -> Unit,
    snackbarHostState: SnackbarHostState, pendingAction: MutableState<PendingSketchAction?>, registering: MutableState<Boolean>,
    ownerName: MutableState<String>, propertyCode: MutableState<String>, type: PendingSketchAction,
) {
    if (registering.value) return
    if (!computed.isValidPolygon) return toast(scope, snackbarHostState, "کروکی دست‌کم سه گوشه لازم دارد.")
    if (viewModel.isRegisteredForCurrentGeometry()) {
        scope.launch {
            performAction(computed, viewModel, footerFields, northRotation, context, onUseAsListingCroquis, scope, snackbarHostState, type)
        }
        return
    }
    when (viewModel.accessState) {
        is ToolAccessState.NotLoggedIn -> {
            toast(scope, snackbarHostState, "برای ثبتِ کروکی ابتدا وارد حسابِ کاربری شوید.")
            return onLoginRequired()
        }
        is ToolAccessState.QuotaExceeded -> {
            pendingAction.value = type
            return
        }
        else -> Unit
    }
    registering.value = true
    scope.launch {
        val out = viewModel.register(ownerName.value, propertyCode.value, false)
        registering.value = false
        when (out) {
            is RegisterOutcome.Success ->
                performAction(computed, viewModel, footerFields, northRotation, context, onUseAsListingCroquis, scope, snackbarHostState, type)
            is RegisterOutcome.QuotaExceeded -> {
                // The paywall reads the token terms from the access state, fetched anew.
                viewModel.loadAccess()
                pendingAction.value = type
            }
            is RegisterOutcome.Error -> snackbarHostState.showSnackbar(out.message)
        }
    }
}

/** Renders the registered sheet and saves it to the gallery, shares it or hands it to the listing. */
internal suspend fun performAction(
    computed: SketchComputed, viewModel: PropertySketchViewModel, footerFields: SketchRenderer.FooterFields,
    northRotation: Float, context: Context, onUseAsListingCroquis: (Uri) -> Unit, scope: CoroutineScope,
    snackbarHostState: SnackbarHostState, action: PendingSketchAction,
) {
    val code = viewModel.registeredCode
    val bitmap = withContext(Dispatchers.Default) {
        SketchRenderer.renderSketchBitmap(computed, viewModel.zone, footerFields, code, northRotation, watermarked = false)
    }
    val name = "croquis_${(code ?: "sketch").filter { it.isLetterOrDigit() || it == '-' }}_${System.currentTimeMillis()}.png"
    val file = withContext(Dispatchers.IO) {
        if (action == PendingSketchAction.SAVE) SketchImages.saveToGallery(context, bitmap, name)
        else SketchImages.cacheUri(context, bitmap, name)
    }
    // The share sheet and the hand-back to the listing open screens: on the main thread.
    withContext(Dispatchers.Main) {
        when (action) {
            PendingSketchAction.SAVE ->
                toast(scope, snackbarHostState, if (file != null) "کروکی در گالری ذخیره شد." else "ذخیره‌ی کروکی ناموفق بود.")
            PendingSketchAction.SHARE -> file?.let { SketchImages.share(context, it) }
            PendingSketchAction.USE_AS_CROQUIS -> file?.let(onUseAsListingCroquis)
        }
    }
}

/** The rendered sheet as a file: in the gallery, or in the shared cache for a share or a listing. */
internal object SketchImages {
    fun saveToGallery(context: Context, bitmap: Bitmap, name: String): Uri? = runCatching {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            if (Build.VERSION.SDK_INT >= 29) put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Croquis")
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: return null
        uri
    }.getOrNull()

    fun cacheUri(context: Context, bitmap: Bitmap, name: String): Uri {
        val file = File(File(context.cacheDir, "shared_images").apply { mkdirs() }, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    }

    fun share(context: Context, uri: Uri) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(send, "اشتراک‌گذاریِ کروکی"))
    }
}
