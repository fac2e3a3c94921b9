/*
 * Runs the aerial photo screen. The view model holds the chosen dates, the compare switch, the
 * release list and tool access, while the screen keeps the camera, map view handles and capture
 * flags in remembered state. Both maps follow one shared camera: the primary map reports its moves
 * into it, and moveCameraTo pushes search results into the state and both views. A capture draws
 * the map views into a sheet, keeps the clean bitmap and shows a watermarked copy in a preview.
 * Registration through the view model yields a URI to share. When it fails, a pending action is
 * left that the paywall can finish with tokens.
 */
package com.welrenia.sahandafzar.ui.aerial

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.sketch.PaywallDialog
import com.welrenia.sahandafzar.ui.sketch.ToolAccessState
import com.welrenia.sahandafzar.ui.sketch.toast
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandNavy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.TileSystem
import org.osmdroid.views.MapView

/**
 * Aerial photos: the current imagery or a past release through the app's tile proxy, two dates
 * side by side, and the framed view captured into the branded sheet, which is registered before it
 * is saved, shared or handed to the listing ([forListing], through [onSelect]).
 */
@Composable
fun AerialPhotoScreen(
    sessionManager: SessionManager,
    onBack: () -> Unit,
    forListing: Boolean = false,
    onSelect: (Uri) -> Unit = {},
    onMap: () -> Unit = {},
    onOpenWallet: () -> Unit = {},
) {
    // viewModel with an initializer builds the model once per owner, so the model and its dates
    // outlive recomposition; sessionManager is used only on that first build.
    val model: AerialPhotoViewModel = viewModel { AerialPhotoViewModel(sessionManager) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // The shared camera starts at the model's centre and zoom 16; both DatedMaps read these two
    // values, which keeps them in step.
    val cameraCenter = remember { mutableStateOf(GeoPoint(model.centerLat, model.centerLon)) }
    val cameraZoom = remember { mutableStateOf(16.0) }
    // Set to true by moveCameraTo, and handed to the search bar and to the primary map's camera
    // listener.
    val userMoved = remember { mutableStateOf(false) }
    // Filled by the map-ready callbacks; capture returns early while the primary one is still
    // null.
    val primaryMapView = remember { mutableStateOf<MapView?>(null) }
    val secondaryMapView = remember { mutableStateOf<MapView?>(null) }
    val lastSearchLabel = remember { mutableStateOf("") }
    val showPreview = remember { mutableStateOf(false) }
    val capturing = remember { mutableStateOf(false) }
    val registering = remember { mutableStateOf(false) }
    // capturedBitmap holds the unmarked sheet used for registration and token payment;
    // previewBitmap holds only the watermarked copy shown to the user.
    val capturedBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val previewBitmap = remember { mutableStateOf<Bitmap?>(null) }
    // Set when a registration fails, naming the action to finish once paid; together with a
    // QuotaExceeded access state it opens the paywall.
    val pendingAction = remember { mutableStateOf<PendingAerialAction?>(null) }
    val dateTarget = remember { mutableStateOf<DateTarget?>(null) }
    val showApplicantDialog = remember { mutableStateOf(false) }
    // Remembered per model, so the chips and the date dialog share one callback instance.
    val onPrimaryDate = remember(model) { PrimaryDateSelected(model) }

    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.refreshReleases()
        model.loadAccess()
    }

    // Renders the framed view into the sheet (free), then hands it on.
    fun capture(then: suspend (Bitmap) -> Unit) {
        // With no primary map there is nothing to draw, so the call is ignored.
        val primary = primaryMapView.value ?: return
        // The flag stops a second tap from starting another capture while one is running; the
        // capture button's enabled state reads the same flag.
        if (capturing.value) return
        capturing.value = true
        scope.launch {
            // The second map goes into the sheet only while comparison is on, even if its view
            // still exists.
            val secondary = secondaryMapView.value.takeIf { model.compareEnabled }
            // rememberCoroutineScope runs on the UI dispatcher, so the map views are drawn on the
            // main thread, as View drawing requires.
            val sheet = captureSheet(context, model, primary, secondary, cameraCenter.value, cameraZoom.value, lastSearchLabel.value)
            capturedBitmap.value = sheet
            previewBitmap.value = watermarked(sheet)
            // capturing is cleared before the follow-up runs, so a slow registration inside then
            // does not keep the capture button disabled.
            capturing.value = false
            then(sheet)
        }
    }

    Scaffold(
        topBar = {
            Melk365TopBar(title = "عکس هوایی", onNavigateBack = onBack) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Switch(checked = model.compareEnabled, onCheckedChange = remember(model) { CompareEnabledChanged(model) })
                    Spacer(Modifier.width(6.dp))
                    Text("مقایسهٔ دو تاریخ", style = MaterialTheme.typography.labelLarge)
                    Spacer(Modifier.weight(1f))
                    IconButton(onClick = onMap) { Icon(Icons.Filled.Map, contentDescription = "نقشهٔ آگهی‌ها") }
                    IconButton(onClick = ShowApplicantDialogAction(showApplicantDialog)) {
                        Icon(Icons.Filled.Person, contentDescription = "مشخصاتِ متقاضی")
                    }
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            Column(Modifier.fillMaxSize().padding(horizontal = 8.dp)) {
                AerialSearchBarContent(lastSearchLabel, cameraCenter, cameraZoom, primaryMapView, secondaryMapView, userMoved)
                // Quick picks for the first date.
                val quick = remember(model.releasesVersion) {
                    // Years 1, 2, 3, 5 and 10 back are turned into dates. Duplicate dates keep
                    // only the first year, and a date with no matching release is dropped. For
                    // example, if one and two years back gave the same date, only the one-year
                    // chip would stay. The list is rebuilt when releasesVersion changes.
                    listOf(1, 2, 3, 5, 10).map { it to WaybackReleases.dateYearsAgo(it) }.distinctBy { it.second }
                        .mapNotNull { (years, date) -> WaybackReleases.releaseFor(date)?.let { years to AerialDate.Historical(date, it) } }
                }
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The current-imagery chip always comes first, before any historical quick
                    // pick.
                    item { CurrentDateChip(model.primaryDate, onPrimaryDate) }
                    // Keys are the historical dates, which distinctBy already made unique, so the
                    // row never sees a duplicate key.
                    items(quick.size, ItemKeyAt({ it.second.date }, quick), ItemContentTypeAt(NullItemKey, quick)) { index ->
                        HistoricalDateItem(quick, model.primaryDate, onPrimaryDate, index)
                    }
                }
                // Every release is in the full lists, one for each date.
                Row {
                    TextButton(onClick = { dateTarget.value = DateTarget.PRIMARY }) {
                        Text("تاریخِ تصویر: ${model.primaryDate.label()}", color = brandNavy)
                    }
                    // The second-date button exists only in compare mode, matching the second map
                    // below.
                    if (model.compareEnabled) {
                        TextButton(onClick = { dateTarget.value = DateTarget.SECONDARY }) {
                            Text("تاریخِ دوم: ${model.secondaryDate.label()}", color = brandNavy)
                        }
                    }
                }
                // weight(1f) gives the maps all the height left after the search bar, chips, date
                // buttons and action buttons.
                Row(Modifier.weight(1f).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Only the primary map is interactive and reports camera moves. The secondary
                    // gets a no-op listener and follows the shared cameraCenter and cameraZoom
                    // instead.
                    DatedMap(
                        model.primaryDate, cameraCenter.value, cameraZoom.value, true,
                        remember { PrimaryOsmCameraListener(cameraCenter, cameraZoom, userMoved) },
                        remember { OnPrimaryMapViewReady(primaryMapView) },
                    )
                    if (model.compareEnabled) {
                        DatedMap(
                            model.secondaryDate, cameraCenter.value, cameraZoom.value, false,
                            { _, _ -> }, remember { OnSecondaryMapViewReady(secondaryMapView) },
                        )
                    }
                }
                Row(Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Captures without registering and opens the preview, which shows the
                    // watermarked copy.
                    Button(
                        onClick = { capture { showPreview.value = true } },
                        enabled = !capturing.value,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = brandGold),
                        content = CaptureButtonContent(capturing.value).content,
                    )
                    // Capture, register and share in one step.
                    OutlinedButton(
                        onClick = {
                            if (!registering.value) capture { sheet ->
                                registering.value = true
                                val c = cameraCenter.value
                                // The camera centre and the zoom, truncated to an Int, go with the
                                // sheet; a null URI means the sheet was not registered.
                                val uri = model.register(context, sheet, c.latitude, c.longitude, cameraZoom.value.toInt())
                                registering.value = false
                                if (uri != null) {
                                    AerialCapture.share(context, uri, lastSearchLabel.value)
                                } else {
                                    // On failure the share is kept as pending, which opens the
                                    // paywall below if access is QuotaExceeded; only the
                                    // not-logged-in state also gets a snackbar.
                                    pendingAction.value = PendingAerialAction.SHARE
                                    if (model.accessState is ToolAccessState.NotLoggedIn) {
                                        snackbarHostState.showSnackbar("برای ثبتِ عکسِ رایگان اول وارد حساب شوید.")
                                    }
                                }
                            }
                        },
                        enabled = !registering.value,
                    ) { ShareButtonContent(registering) }
                }
            }
            // Drawn after the Column in the same Box, so the full-size Surface covers the maps and
            // buttons.
            if (showPreview.value) {
                // Back closes the preview first, back to the framed view.
                BackHandler(onBack = remember { DismissPreviewAction(showPreview) })
                Surface(Modifier.fillMaxSize()) {
                    // The preview receives the same state holders as this screen, so saving,
                    // sharing or paying from it updates this screen's registration, capture and
                    // pending-action state.
                    AerialPhotoScreenContent(
                        model, forListing, showPreview, cameraCenter, cameraZoom, previewBitmap.value, registering,
                        NoOpActionA, scope, capturedBitmap, context, onSelect, snackbarHostState, pendingAction, lastSearchLabel,
                    )
                }
            }
        }
    }

    // A non-null dateTarget opens the picker. Its value decides whether a pick goes to the primary
    // date, through the same callback as the chips, or to the model's secondary date.
    dateTarget.value?.let { target ->
        val primary = target == DateTarget.PRIMARY
        // Ordered release dates grouped by Jalali year, with groups in the order their years first
        // appear; recomputed only when releasesVersion changes.
        val groups = remember(model.releasesVersion) { WaybackReleases.orderedDates.groupBy(WaybackReleases::jalaliYear) }
        // Every pick clears dateTarget, which closes the dialog.
        val onPick: (AerialDate) -> Unit = { date ->
            if (primary) onPrimaryDate(date) else model.updateSecondaryDate(date)
            dateTarget.value = null
        }
        AlertDialog(
            onDismissRequest = { dateTarget.value = null },
            confirmButton = { TextButton(onClick = { dateTarget.value = null }) { Text("بستن") } },
            text = {
                LazyColumn(
                    Modifier.heightIn(max = 420.dp),
                    content = AerialDatePickerList(primary, groups, if (primary) model.primaryDate else model.secondaryDate, onPick) {
                        Text(if (primary) "تاریخِ تصویر" else "تاریخِ دوم برای مقایسه", fontWeight = FontWeight.Bold)
                    },
                )
            },
        )
    }

    // A used-up quota: pay with tokens for the action waiting, or open the wallet.
    val quotaState = model.accessState as? ToolAccessState.QuotaExceeded
    // The paywall shows only while an action is waiting and access is QuotaExceeded; dismissing it
    // or opening the wallet clears the waiting action.
    val pending = pendingAction.value
    if (pending != null && quotaState != null) {
        PaywallDialog(
            itemLabel = "عکسِ هوایی",
            tokenPurchaseEnabled = quotaState.tokenPurchaseEnabled,
            tokenCost = quotaState.tokenCost,
            tokenBalance = quotaState.tokenBalance,
            canPayWithTokens = quotaState.canPayWithTokens,
            quotaLimit = quotaState.quota?.limit ?: 0,
            onDismiss = { pendingAction.value = null },
            onPayWithTokens = {
                val photo = capturedBitmap.value
                if (photo != null && !registering.value) {
                    // The flag is set before launching, so a second tap finds it true and does
                    // nothing; a tap with no captured bitmap also does nothing.
                    registering.value = true
                    scope.launch {
                        // Registers the clean captured sheet, not the preview copy, for the
                        // pending action read when the dialog was composed.
                        registerAerialPhoto(
                            model, cameraCenter.value, cameraZoom.value.toInt(), pending, photo, snackbarHostState,
                            lastSearchLabel, registering, pendingAction, context, onSelect, scope,
                        )
                    }
                }
            },
            onOpenWallet = {
                pendingAction.value = null
                onOpenWallet()
            },
        )
    }

    // The dialog's own dismiss callback is what clears the flag, on both Save and Cancel.
    if (showApplicantDialog.value) ApplicantDialog(context) { showApplicantDialog.value = false }
}

/** One date's imagery, labelled with its date. */
@Composable
private fun androidx.compose.foundation.layout.RowScope.DatedMap(
    date: AerialDate,
    center: GeoPoint,
    zoom: Double,
    interactive: Boolean,
    onCameraChange: (GeoPoint, Double) -> Unit,
    onMapViewReady: (MapView) -> Unit,
) {
    // weight(1f) inside the row gives each map an equal share of the width, so comparison splits
    // the row in half.
    Box(Modifier.weight(1f).fillMaxSize()) {
        // The tile source is remembered per date, so a new source is built only when the date
        // changes.
        AerialMapView(remember(date) { date.tileSource() }, center, zoom, interactive, onCameraChange, onMapViewReady, Modifier.fillMaxSize())
        // The date label is overlaid on the map's top-start corner over a translucent navy strip.
        Text(
            date.label(),
            modifier = Modifier.align(Alignment.TopStart).padding(6.dp).background(brandNavy.copy(alpha = 0.8f)).padding(horizontal = 6.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/** A row of the date list: a radio mark and the date. */
@Composable
internal fun DateRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().selectable(selected, onClick = onClick).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With onClick null the radio handles no taps itself; the row's selectable modifier makes
        // the whole row one touch target.
        RadioButton(selected = selected, onClick = null)
        Spacer(Modifier.width(8.dp))
        Text(label, fontWeight = if (selected) FontWeight.Bold else null)
    }
}

/** The applicant's details for the sheet's footer, kept on the device. */
@Composable
private fun ApplicantDialog(context: Context, onDismiss: () -> Unit) {
    // Loaded once when the dialog opens. Edits stay in this local copy until Save stores them, and
    // Cancel or dismiss drops them.
    var applicant by remember { mutableStateOf(AerialApplicantStore.load(context)) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("مشخصاتِ متقاضی") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(applicant.name, { applicant = applicant.copy(name = it) }, label = { Text("نام و نام خانوادگی") }, singleLine = true)
                OutlinedTextField(applicant.nationalCode, { applicant = applicant.copy(nationalCode = it) }, label = { Text("کد ملی") }, singleLine = true)
                OutlinedTextField(applicant.phone, { applicant = applicant.copy(phone = it) }, label = { Text("شماره تماس") }, singleLine = true)
                OutlinedTextField(applicant.address, { applicant = applicant.copy(address = it) }, label = { Text("آدرس") })
            }
        },
        confirmButton = {
            TextButton(onClick = {
                AerialApplicantStore.save(context, applicant)
                onDismiss()
            }) { Text("ذخیره") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("انصراف") } },
    )
}

/** Moves both maps (and the camera the registration reads) to a place picked in the search. */
internal fun moveCameraTo(
    cameraCenter: MutableState<GeoPoint>,
    cameraZoom: MutableState<Double>,
    primaryMapView: MutableState<MapView?>,
    secondaryMapView: MutableState<MapView?>,
    userMoved: MutableState<Boolean>,
    lat: Double,
    lon: Double,
    zoom: Double,
) {
    val point = GeoPoint(lat, lon)
    cameraCenter.value = point
    cameraZoom.value = zoom
    // listOfNotNull skips a map view that does not exist, such as the second map while comparison
    // is off.
    listOfNotNull(primaryMapView.value, secondaryMapView.value).forEach {
        it.controller.setZoom(zoom)
        it.controller.setCenter(point)
    }
    // Set only after both the state and the views have moved.
    userMoved.value = true
}

/**
 * Carries out [action] on the registered sheet: the gallery, the share sheet, or the listing (these
 * open screens: on the main thread).
 */
internal suspend fun performAction(
    context: Context,
    onUseAsListingCroquis: (Uri) -> Unit,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    action: PendingAerialAction,
    photo: Bitmap,
): Unit = withContext(Dispatchers.Main) {
    // The PNG is written on the IO dispatcher. The outer withContext returns to main for the
    // toast, the share chooser and the listing callback.
    val uri = withContext(Dispatchers.IO) { AerialCapture.cacheUri(context, photo) }
    when (action) {
        PendingAerialAction.SAVE -> {
            val saved = withContext(Dispatchers.IO) { AerialCapture.saveToGallery(context, uri) }
            toast(scope, snackbarHostState, if (saved) "عکس در گالری ذخیره شد." else "ذخیرهٔ عکس ناموفق بود.")
        }
        PendingAerialAction.SHARE -> AerialCapture.share(context, uri, null)
        // The listing callback receives the cached file's URI, with no gallery copy.
        PendingAerialAction.USE_AS_CROQUIS -> onUseAsListingCroquis(uri)
    }
}

/**
 * Current imagery always uses the fixed CURRENT source; a historical date builds its source from
 * its own release.
 */
internal fun AerialDate.tileSource() = when (this) {
    is AerialDate.Current -> AerialTileSource.CURRENT
    is AerialDate.Historical -> AerialTileSource.forWayback(release)
}

/**
 * Historical dates are shown in the Jalali format that WaybackReleases produces.
 */
internal fun AerialDate.label(): String = when (this) {
    is AerialDate.Current -> "تصویر امروز"
    is AerialDate.Historical -> WaybackReleases.formatJalali(date)
}

/** The framed view (both dates side by side when comparing) drawn into the branded sheet. */
private fun captureSheet(
    context: Context,
    model: AerialPhotoViewModel,
    primary: MapView,
    secondary: MapView?,
    center: GeoPoint,
    zoom: Double,
    searchLabel: String,
): Bitmap {
    // An empty applicant record becomes null, so the renderer gets no applicant details.
    val applicant = AerialApplicantStore.load(context).takeUnless { it.isEmpty }
    // The zoom is truncated, so 16.7 is looked up as 16.
    val mapCode = model.mapCodeFor(center.latitude, center.longitude, zoom.toInt())
    // Metres per pixel at the centre's latitude and the exact, untruncated zoom.
    val metersPerPixel = TileSystem.GroundResolution(center.latitude, zoom)
    // A blank search label becomes null, so the sheet gets no location text.
    val location = searchLabel.ifBlank { null }
    return if (secondary != null) {
        // In compare mode the secondary date's snapshot and label are passed first, then the
        // primary's.
        AerialCaptureRenderer.composeCompare(
            secondary.snapshot(), primary.snapshot(), model.secondaryDate.label(), model.primaryDate.label(),
            location, metersPerPixel, applicant, mapCode,
        )
    } else {
        AerialCaptureRenderer.composeSingle(primary.snapshot(), model.primaryDate.label(), location, metersPerPixel, applicant, mapCode)
    }
}

/**
 * coerceAtLeast(1) avoids createBitmap's exception for a view with zero width or height; the view
 * then draws itself into the new bitmap.
 */
private fun MapView.snapshot(): Bitmap =
    Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

/** The preview's copy, marked until the sheet is registered. */
private fun watermarked(sheet: Bitmap): Bitmap = sheet.copy(Bitmap.Config.ARGB_8888, true).also { copy ->
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Semi-transparent white, with the text size one twelfth of the sheet width, so a 1200 px
        // wide sheet gets 100 px text.
        color = 0x88FFFFFF.toInt()
        textSize = copy.width / 12f
        textAlign = Paint.Align.CENTER
    }
    Canvas(copy).apply {
        // The canvas is rotated 30 degrees counter-clockwise about the centre; the mark goes only
        // on the mutable copy, so the original sheet stays clean.
        rotate(-30f, copy.width / 2f, copy.height / 2f)
        drawText("پیش‌نمایش — ثبت نشده", copy.width / 2f, copy.height / 2f, paint)
    }
}
