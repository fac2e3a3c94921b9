/*
 * Tests the property sketch screen under Robolectric, both hosted alone in a bare
 * ComponentActivity and reached through MainActivity's account tab. Shared helpers build the
 * activity, wait for and click nodes by their text, feed simulated GPS fixes converted from UTM
 * zone 39, and seed SketchDraftStore so that a test starts at a chosen step.
 * forgetFileProviderPaths runs before every activity build, because the screen writes its images
 * through FileProvider. The geometry is also checked directly through SketchGeometry.compute.
 * Backend effects are read back from the SketchArea and Store objects that the tests import.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.Routes
import com.welrenia.sahandafzar.enterApp
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.propertySketchRoute
import com.welrenia.sahandafzar.ui.theme.Melk365Theme
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.rules.RuleChain
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.MapTileIndex
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.SketchArea
import stubs.Store

@RunWith(RobolectricTestRunner::class)
class PropertySketchTest {
    /**
     * The empty compose rule drives whatever activity a test builds for itself, so each test must
     * build one (open, openThroughApp or inline) before it queries any node.
     */
    private val rule = createEmptyComposeRule()

    /**
     * FreshInstall is the outer rule, so its setup runs before the compose rule's setup and its
     * teardown runs after the compose rule's teardown.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var activity: ComponentActivity
    /**
     * Set only by the wallet callback passed in open(). The paywall test reads it to prove that
     * the wallet button fired.
     */
    private var walletOpened = false

    // A 30 m by 20 m plot in UTM zone 39, east of Tehran's centre.
    private val x0 = 536_200.0
    private val y0 = 3_950_600.0
    /**
     * The corners run counter-clockwise with x east and y north: sides of 30, 20, 30 and 20 m give
     * an area of 30×20 = 600 m² and a perimeter of 2×(30+20) = 100 m, the figures the tests
     * expect.
     */
    private val corners = listOf(x0 to y0, x0 + 30 to y0, x0 + 30 to y0 + 20, x0 to y0 + 20)

    /**
     * Hosts the screen without navigation. forListing fills the third parameter by position, and a
     * wallet request only flips walletOpened.
     */
    private fun open(forListing: Boolean = false) {
        forgetFileProviderPaths()
        // setup() takes the activity through create, start and resume, so setContent attaches to a
        // live window.
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            Melk365Theme {
                PropertySketchScreen(SessionManager(app), onBack = {}, forListing, onNavigateToWallet = { walletOpened = true })
            }
        }
    }

    /**
     * FileProvider keeps each authority's paths in a static cache for the process, while each
     * Robolectric test gets a new data folder: the cache is emptied so the paths are read anew.
     */
    private fun forgetFileProviderPaths() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The app from its start: the account tab's "property sketch" item opens the screen. */
    private fun openThroughApp() {
        forgetFileProviderPaths()
        // MainActivity sets its own content here, so unlike open() the screen is reached by
        // clicking the account tab and its sketch item.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        rule.enterApp()
        click("حساب")
        click("کروکی ملک")
    }

    /**
     * Polls the semantics tree for up to 15 s until at least one node carries the text, or only
     * contains it when substring is true. It fails the test with a timeout if none appears.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(15_000) { rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String, substring: Boolean = false) {
        waitFor(text, substring)
        // Of all clickable nodes with the text, the first is used, so a label that appears twice
        // must be unique among the clickable ones.
        val node = rule.onAllNodes(hasText(text, substring) and hasClickAction()).onFirst()
        // Scrolling fails for nodes outside a scrollable container, and that failure is ignored so
        // those nodes can still be clicked.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    private fun gpsAt(x: Double, y: Double) {
        // The UTM pair is converted in zone 39, the same zone the drafts use, so a fix at (x0, y0)
        // lands on corner 1.
        val ll = UtmMath.utmToLatLon(x, y, 39)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fix has 3 m accuracy and is stamped with the current wall-clock and elapsed-realtime
        // times.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = ll.lat; longitude = ll.lon; accuracy = 3f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    private fun mapView(): MapView {
        // Depth-first search of the view tree for the first MapView.
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! throws while the map is not yet in the view tree, which is why the map test waits
        // on runCatching { mapView() }.
        return find(activity.window.decorView)!!
    }

    private fun draftPoints(xy: List<Pair<Double, Double>>) =
        xy.map { (x, y) -> UtmMath.utmToLatLon(x, y, 39).let { SketchDraftPoint("", x, y, it.lat, it.lon) } }

    /** The plot, with [neighbors], waiting in the draft store at [step], so the screen opens it there. */
    private fun storeDraft(step: SketchStep, neighbors: List<SketchDraftNeighbor>? = null) {
        // The step is stored as its ordinal, so reordering SketchStep changes where a stored draft
        // reopens.
        SketchDraftStore.save(app, SketchDraft(draftPoints(corners), neighbors = neighbors, zone = 39, zoneLocked = true, stepIndex = step.ordinal))
    }

    @Test
    fun drawsAPlotAtGpsFixesAndReviewsItsAreaPerimeterAndSides() {
        // The fine-location permission is granted before the screen opens, so the GPS buttons can
        // read the simulated fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        openThroughApp()
        gpsAt(x0, y0)
        click("موقعیت من")
        click("ملک همین‌جاست؛ ادامه")
        // For corner i the test waits for its prompt, numbered i+1, moves the GPS there and
        // records it. The four fixes therefore trace the 30×20 m rectangle.
        corners.forEachIndexed { i, (x, y) ->
            waitFor("ثبتِ گوشه‌ی ${i + 1}")
            gpsAt(x, y)
            click("ثبت با GPS", substring = true)
        }
        click("تمام شد — مشاهده‌ی کروکی")
        waitFor("مساحت: ۶۰۰.۰۰ متر مربع")
        rule.onNodeWithText("محیط: ۱۰۰.۰۰ متر").assertExists()
        // Side 2 runs from corner 2 at (x0+30, y0) to corner 3 at (x0+30, y0+20): 20 m.
        rule.onNodeWithText("ضلعِ ۲ (۲→۳): ۲۰.۰۰ متر").assertExists()
        // The draft is kept: the screen opened again offers it, and continuing brings the plot back.
        rule.waitUntil(5_000) { SketchDraftStore.load(app)?.points?.size == 4 }
        // A new activity in the same test process: the draft persists in app storage, so the
        // screen offers to continue it.
        open()
        click("ادامه‌ی همان کروکی")
        waitFor("مساحت: ۶۰۰.۰۰ متر مربع")
    }

    @Test
    fun aRectanglesAreaAndPerimeterComeFromItsCorners() {
        // SketchPoint is built from UTM coordinates only, and the geometry works on those metres.
        val pts = corners.map { (x, y) -> SketchPoint(utmX = x, utmY = y) }
        val c = SketchGeometry.compute(pts, emptyList(), emptyList())
        assertEquals(600.0, c.areaSquareMeters, 1e-6)
        assertEquals(100.0, c.perimeterMeters, 1e-6)
        assertEquals(listOf(30.0, 20.0, 30.0, 20.0), c.sides.map { it.lengthMeters })
        // For a rectangle the centroid is its centre: x0 + 30/2 and y0 + 20/2.
        assertEquals(x0 + 15, c.centroidX, 1e-6)
        assertEquals(y0 + 10, c.centroidY, 1e-6)
        // Corners in a crossing order make a bow-tie, which is flagged.
        assertTrue(SketchGeometry.compute(listOf(pts[0], pts[2], pts[1], pts[3]), emptyList(), emptyList()).selfIntersects)
    }

    @Test
    fun aSideLengthTypedMovesItsEndCorner() {
        // The draft opens straight at the review step, where each side is listed with its length.
        storeDraft(SketchStep.REVIEW)
        open()
        click("ادامه‌ی همان کروکی")
        waitFor("ضلعِ ۱ (۱→۲): ۳۰.۰۰ متر")
        // The clickable node next to side 1's label is its edit control.
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("ضلعِ ۱ (۱→۲): ۳۰.۰۰ متر"))).onFirst().performClick()
        rule.onNode(hasSetTextAction()).performTextClearance()
        // The length is typed in Persian digits: 40.
        rule.onNode(hasSetTextAction()).performTextInput("۴۰")
        click("اعمال")
        // Corner 2 moves along side 1 to 40 m from corner 1: the plot becomes a trapezoid.
        waitFor("ضلعِ ۱ (۱→۲): ۴۰.۰۰ متر")
        // Corner 2 goes from x0+30 to x0+40 while corner 3 stays at (x0+30, y0+20). That leaves
        // parallel sides of 40 and 30 m at a height of 20 m: (40+30)/2 × 20 = 700 m². Side 4 is
        // untouched.
        rule.onNodeWithText("مساحت: ۷۰۰.۰۰ متر مربع").assertExists()
        rule.onNodeWithText("ضلعِ ۴ (۴→۱): ۲۰.۰۰ متر").assertExists()
    }

    @Test
    fun manualCornersTypedWithPersianDecimalsKeepTheirRowsWhenOneIsRemoved() {
        open()
        click("ورودِ دستیِ مختصات (حرفه‌ای)")
        // A stray corner second in the list, then a 30.5 m by 20 m plot.
        val typed = listOf(x0 to y0, x0 + 5 to y0 + 5, x0 + 30.5 to y0, x0 + 30.5 to y0 + 20, x0 to y0 + 20)
        // Formats with one decimal in the US locale, turns the digits Persian and swaps the dot
        // for the Persian decimal separator. For example, 536230.5 becomes Persian digits with '٫'
        // before the 5.
        fun decimal(v: Double) = persian(String.format(Locale.US, "%.1f", v)).replace('.', '٫')
        // A lambda, so every use queries again as rows are added or removed.
        val xs = { rule.onAllNodes(hasSetTextAction() and hasText("X")) }
        typed.forEachIndexed { i, (x, y) ->
            click("گوشه‌ی تازه")
            // Each new row must exist before it is typed into; row i is the i-th X field.
            rule.waitUntil(5_000) { xs().fetchSemanticsNodes().size == i + 1 }
            xs()[i].performScrollTo().performTextInput(decimal(x))
            rule.onAllNodes(hasSetTextAction() and hasText("Y"))[i].performTextInput(decimal(y))
        }
        // Removes the second row, the stray corner at (x0+5, y0+5).
        rule.onAllNodes(hasContentDescription("حذف"))[1].performScrollTo().performClick()
        rule.waitUntil(5_000) { xs().fetchSemanticsNodes().size == 4 }
        // After the removal, rows 1 to 3 must hold the x values of typed[2..4]. This shows that
        // the rows shifted up with their own text rather than keeping stale values.
        typed.drop(2).forEachIndexed { i, (x, _) -> xs()[i + 1].assert(hasText(decimal(x))) }
        click("بررسیِ کروکی")
        // The remaining plot is 30.5 × 20 = 610 m².
        waitFor("مساحت: ۶۱۰.۰۰ متر مربع")
    }

    @Test
    fun aRoadWidthTypedWithThePersianDecimalSeparatorIsKept() {
        val road = SketchDraftNeighbor("road", "ROAD", draftPoints(listOf(x0 - 5 to y0 - 4, x0 + 35 to y0 - 4)), name = "بهار")
        storeDraft(SketchStep.NEIGHBORS, listOf(road))
        open()
        click("ادامه‌ی همان کروکی")
        // No width is passed in this draft, and the screen shows 8.00 m before any edit.
        waitFor("عرض ۸.۰۰ متر", substring = true)
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("عرض ۸.۰۰ متر", substring = true))).onFirst().performClick()
        // "12.5" is typed with the Persian decimal separator and must be read as 12.5, shown as
        // 12.50.
        rule.onNode(hasSetTextAction() and hasText("عرض (متر)")).performTextReplacement("۱۲٫۵")
        click("ثبت")
        waitFor("عرض ۱۲.۵۰ متر", substring = true)
    }

    @Test
    fun registersTheSheetWithinThePlanQuotaAndSavesItToTheGallery() {
        TestBackend.signIn(2)
        storeDraft(SketchStep.FINISH)
        openThroughApp()
        click("ادامه‌ی همان کروکی")
        // The quota figure is read from the plan in Store rather than written into the test.
        val limit = Store.planOf(Store.users.getValue(2)).sketches
        waitFor("سهمیه‌ی پلنِ شما: ۰ از ${persian("$limit")} کروکی استفاده شده")
        rule.onNode(hasSetTextAction() and hasText("نام مالک")).performScrollTo().performTextInput("سارا محمدی")
        click("ذخیره در گالری")
        // Registered within the quota, then written to the gallery.
        rule.waitUntil(15_000) { shadowOf(app.contentResolver).insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI } }
        val plot = SketchArea.plots.single()
        assertEquals(2, plot.userId)
        assertEquals("سارا محمدی", plot.owner)
        // The registered area matches the 600 m² plot.
        assertEquals(600.0, plot.area, 1e-3)
        assertEquals(4, plot.points.size)
        // The sheet now carries the server's code and no preview mark; saving again costs nothing.
        waitFor("کدِ ثبتِ کروکی: ${plot.code.let(::persian)}")
        click("اشتراک‌گذاری")
        // The chooser is started from work posted to the main looper, so each poll idles the
        // looper first.
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.action == android.content.Intent.ACTION_CHOOSER
        }
        // Sharing after registration does not register a second plot.
        assertEquals(1, SketchArea.plots.size)
    }

    @Test
    fun registeringAtZeroQuotaWithoutTokensOpensThePaywallAndItsWallet() {
        TestBackend.signIn(3)
        // User 3 is on the free plan (one sketch), has used it, and has no tokens.
        Store.users.getValue(3).ars = 0.0
        // A plot already owned by user 3 fills the free plan's single sketch.
        SketchArea.plots += SketchArea.Plot("KR-1", 3, "ML-X", "39", "", 10.0, 12.0, 0.0, 0.0, emptyList(), false)
        storeDraft(SketchStep.FINISH)
        open()
        click("ادامه‌ی همان کروکی")
        waitFor("سهمیه‌ی پلنِ شما برایِ ثبتِ کروکی جدید پر شده", substring = true)
        click("ذخیره در گالری")
        waitFor("سقفِ پلن پر شده است")
        rule.onNodeWithText("موجودیِ توکنِ شما کافی نیست", substring = true).assertExists()
        click("کیف پولِ توکن")
        assertTrue(walletOpened)
        // The refused registration adds no plot.
        assertEquals(1, SketchArea.plots.size)
    }

    @Test
    fun theCroquisHandedBackReachesTheWizardsEntry() {
        TestBackend.signIn(1)
        storeDraft(SketchStep.FINISH)
        // Captured from inside the composition, so the test can read the back stack afterwards.
        lateinit var nav: NavHostController
        forgetFileProviderPaths()
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            Melk365Theme {
                nav = rememberNavController()
                NavHost(nav, startDestination = "submit_property") {
                    // The start destination only offers a button that opens the sketch route with
                    // the listing flag set to true.
                    composable("submit_property") { Button({ nav.navigate(Routes.propertySketch(true)) }) { Text("کروکی") } }
                    // Registers the sketch screen's route in this graph, the same way the app's
                    // own host would.
                    propertySketchRoute(nav, SessionManager(app))
                }
            }
        }
        click("کروکی")
        click("ادامه‌ی همان کروکی")
        click("افزودن به آگهی به‌عنوان کروکی")
        // The hand-back runs on the main looper, which waitUntil leaves to the test to run.
        rule.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); nav.currentDestination?.route == "submit_property" }
        // The result is read from the savedStateHandle of the entry returned to, under the
        // croquis_result_uri key.
        val uri = nav.currentBackStackEntry!!.savedStateHandle.get<String>("croquis_result_uri")!!
        // The URI comes from the app's FileProvider authority, for a file whose name starts with
        // croquis_KR-.
        assertTrue(uri, uri.startsWith("content://${app.packageName}.fileprovider/shared_images/croquis_KR-"))
        assertEquals(1, SketchArea.plots.size)
    }

    @Test
    fun mapToolsSwitchTheBaseMapLoadOsmBuildingsAndReportTheMap() {
        TestBackend.signIn(1)
        openThroughApp()
        // The satellite tiles come through the app's tile proxy, that is the backend replacement.
        waitFor("🗺️")
        // The map view appears in the tree only after composition and layout, so mapView() is
        // retried until it stops throwing.
        rule.waitUntil(10_000) { runCatching { mapView() }.isSuccess }
        // Any tile will do; it is used only to build a URL and check the tile source's host and
        // path.
        val tile = MapTileIndex.getTileIndex(18, 100, 200)
        fun tileUrl() = (mapView().tileProvider.tileSource as OnlineTileSourceBase).getTileURLString(tile)
        assertTrue(tileUrl(), tileUrl().startsWith(TestBackend.url + "/tiles/tile.php?p=esri"))
        // The health check on the satellite base map, at a point in Tehran, must report the tiles
        // as reachable.
        assertTrue(runBlocking { TileHealth.check(SketchBaseMap.SATELLITE, 35.7, 51.4) })
        click("خیابانی (OSM)")
        // Picking the street map swaps the tile source to the one named "Mapnik".
        rule.waitUntil(5_000) { mapView().tileProvider.tileSource.name() == "Mapnik" }
        // Switched back to satellite, so the report below records the SATELLITE provider.
        click("ماهواره‌ای")
        // OSM buildings and walls near the centre, at zoom 19, from the Overpass replacement.
        click("🗺️")
        click("ساختمان و دیوارِ OSM: خاموش")
        // Zoom and centre are set on the idle UI thread, inside the area the overlay loads details
        // for.
        rule.runOnIdle { mapView().controller.setZoom(19.0); mapView().controller.setCenter(GeoPoint(35.70020, 51.40020)) }
        // single() requires exactly one OsmDetailsOverlay on the map; details stays null until the
        // load completes.
        val overlay = { mapView().overlays.filterIsInstance<OsmDetailsOverlay>().single().details }
        rule.waitUntil(15_000) { overlay() != null }
        assertEquals(2, overlay()!!.buildings.size)
        assertEquals(1, overlay()!!.walls.size)
        // A map report at the centre.
        click("🗺️")
        click("گزارشِ تغییر/اشکالِ نقشه")
        click(MapReportType.OLD_IMAGERY.label)
        click("ارسالِ گزارش")
        rule.waitUntil(10_000) { SketchArea.reports.isNotEmpty() }
        val report = SketchArea.reports.single()
        assertEquals("old_imagery", report.type)
        // The report's latitude is the map centre set above, 35.70020, within 1e-4.
        assertEquals(35.7002, report.lat, 1e-4)
        assertEquals("SATELLITE", report.provider)
    }

    /**
     * Converts the Western digits in a string to Persian ones, matching how the screen prints
     * numbers.
     */
    private fun persian(s: String) = com.welrenia.sahandafzar.ui.common.toPersianDigits(s)
}
