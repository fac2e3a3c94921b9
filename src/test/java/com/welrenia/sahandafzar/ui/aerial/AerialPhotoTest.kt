/*
 * Drives the aerial photo screen from the account tab and from the listing wizard, and checks what
 * the replacement records: tile requests per release, registered photos per user, and the quota
 * and paywall answers. Each test launches MainActivity itself through an ActivityController after
 * FreshInstall's reset; startApp clears two JVM-wide caches first, and closeApp tears the activity
 * down and drains the looper. Helpers find the MapViews in the view tree, read the URL a map would
 * fetch for a fixed tile, and draw the maps so their tile requests reach the replacement.
 */
package com.welrenia.sahandafzar.ui.aerial

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.tab
import com.welrenia.sahandafzar.ui.submit.PropertyDraftDto
import com.welrenia.sahandafzar.ui.submit.PropertyDraftStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.osmdroid.tileprovider.modules.SqlTileWriter
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.AerialArea
import stubs.Backend
import stubs.Store

// The aerial photo jobs through MainActivity and the host, against the backend replacement.
@RunWith(RobolectricTestRunner::class)
class AerialPhotoTest {
    /**
     * An empty rule, because startApp builds the activity with Robolectric only after clearing the
     * caches.
     */
    private val rule = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var app: ActivityController<MainActivity>
    /**
     * Read through app on each use, so it is valid only after startApp has assigned app.
     */
    private val activity get() = app.get()

    // The app goes and everything pending is run: compose's main dispatcher, left with work queued
    // at the end of a test, would hold back the next test's snapshot changes for good.
    @After
    fun closeApp() {
        // The guard covers tests that fail before startApp. The lifecycle steps run in Android's
        // order: pause, stop, destroy.
        if (::app.isInitialized) app.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitForIdle()
    }

    /**
     * The app from its start, on the bottom bar. FileProvider's path cache and osmdroid's tile
     * database (a static of SqlTileWriter) outlive a test's data folder: both are forgotten.
     */
    private fun startApp() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Nulling mDb drops the handle to the earlier database, so the tile writer opens one
        // again.
        SqlTileWriter::class.java.getDeclaredField("mDb").apply { isAccessible = true }.set(null, null)
        // setup() takes the activity through create, start, resume and a visible window.
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        // As enterApp, with the longer waits this loaded machine needs.
        click("رد کردن")
        waitFor("آگهی‌ها")
    }

    /** The account tab's "aerial map" item opens the screen. */
    private fun openThroughAccount() {
        startApp()
        rule.onNode(tab("حساب")).performClick()
        click("نقشه هوایی")
        waitFor("گرفتنِ عکس از این کادر")
    }

    /**
     * The main looper is idled on every poll, so messages posted to it run between checks. The 30
     * s limit is three times the waits used in the other files.
     */
    private fun waitFor(text: String, substring: Boolean = false) = rule.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String, substring: Boolean = false) {
        waitFor(text, substring)
        // A label can sit on several nodes; keeping only clickable ones and taking the first picks
        // the control itself.
        val node = rule.onAllNodes(hasText(text, substring) and hasClickAction()).onFirst()
        // Scrolling throws when the node has no scrollable ancestor, so its failure is ignored and
        // the click goes ahead.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    private fun mapViews(): List<MapView> {
        // Depth-first over the view tree: a MapView ends its branch, a group recurses over its
        // children, and a plain view adds nothing.
        fun find(v: View): List<MapView> = if (v is MapView) listOf(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it)) } }.orEmpty()
        return find(activity.window.decorView)
    }

    /**
     * Builds the URL for one fixed tile (zoom 16, x 42000, y 25000), which shows the host, source
     * and release the map's tile source is set to without waiting for a fetch.
     */
    private fun tileUrl(map: MapView) =
        (map.tileProvider.tileSource as OnlineTileSourceBase).getTileURLString(MapTileIndex.getTileIndex(16, 42000, 25000))

    /** The tiles a map asks of the proxy when it is drawn. */
    private fun requested(key: String): Boolean {
        // Drawing each map onto a bitmap makes osmdroid ask for its tiles. The size is kept at
        // least 1×1, since a view not yet laid out measures 0 and createBitmap rejects zero sizes.
        rule.runOnIdle { mapViews().forEach { it.draw(Canvas(Bitmap.createBitmap(it.width.coerceAtLeast(1), it.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))) } }
        return synchronized(Backend) { key in AerialArea.tileRequests }
    }

    private fun pickDate(opener: String, date: String) {
        click(opener, substring = true)
        // Options show the Jalali form of the date, so the ISO date is converted with the screen's
        // own formatter before matching.
        click(WaybackReleases.formatJalali(date))
    }

    @Test
    fun findsAPlaceAndComparesTwoReleasesWhoseTilesAreRequested() {
        openThroughAccount()
        rule.onNode(hasSetTextAction()).performTextInput("ونک")
        click("میدان ونک، تهران")
        // The search result moves the camera, and the move may animate, so the latitude is polled
        // until it is within 1e-4 degrees, about 11 m.
        rule.waitUntil(30_000) { mapViews().single().mapCenter.latitude.let { Math.abs(it - 35.7575) < 1e-4 } }
        assertEquals(51.4097, mapViews().single().mapCenter.longitude, 1e-4)
        // The server's release list replaces the built-in one: its newest date is offered.
        pickDate("تاریخِ تصویر", "2025-03-27")
        // The chosen release reaches the tile source asynchronously, hence the wait before the
        // full prefix check: tiles go through the replacement's admin-ajax proxy, wayback source,
        // at zoom 16.
        rule.waitUntil(30_000) { tileUrl(mapViews().single()).contains("release=41010") }
        assertTrue(tileUrl(mapViews().single()).startsWith("${TestBackend.url}/wp-admin/admin-ajax.php?action=am_aerial_tile&source=wayback&release=41010&z=16"))
        rule.waitUntil(30_000) { requested("wayback:41010") }
        // Two dates side by side: the second map follows the first's camera with its own release.
        rule.onNode(isToggleable()).performClick()
        pickDate("تاریخِ دوم", "2024-10-10")
        rule.waitUntil(30_000) { mapViews().size == 2 && tileUrl(mapViews()[1]).contains("release=56450") }
        assertTrue(tileUrl(mapViews()[0]).contains("release=41010"))
        // The second map follows the first map's latitude, to within 1e-4.
        assertEquals(35.7575, mapViews()[1].mapCenter.latitude, 1e-4)
        rule.waitUntil(30_000) { requested("wayback:56450") }
    }

    @Test
    fun capturesTheSheetRegistersItWithinTheQuotaThenSavesAndShares() {
        // User 2 starts with none of the plan's five photos used, as the first quota text shows.
        TestBackend.signIn(2)
        openThroughAccount()
        click("گرفتنِ عکس از این کادر")
        waitFor("سهمیه‌ی پلنِ شما: ۰ از ۵ عکسِ هوایی استفاده شده")
        click("ذخیرهٔ عکس")
        rule.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idle()
            // A row inserted under MediaStore's external images URI shows that the saved picture
            // reached the gallery.
            shadowOf(context.contentResolver).insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
        }
        // single() also checks that saving registered exactly one photo.
        val photo = AerialArea.photos.single()
        assertEquals(2, photo.userId)
        // No date was picked, so the record holds the screen's default date and the capture's zoom
        // of 16.
        assertEquals("latest", photo.dateA)
        assertEquals(16, photo.zoom)
        waitFor("سهمیه‌ی پلنِ شما: ۱ از ۵ عکسِ هوایی استفاده شده")
        // Shared as registered: no second registration.
        click("اشتراک‌گذاری عکس")
        rule.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(context).nextStartedActivity?.action == Intent.ACTION_CHOOSER
        }
        // Still one photo after sharing: the share used the registration made by the save.
        assertEquals(1, AerialArea.photos.size)
    }

    @Test
    fun registeringAtZeroQuotaWithoutTokensOpensThePaywallAndItsWallet() {
        TestBackend.signIn(3)
        // User 3 is on the free plan (one aerial photo), has used it, and has no tokens.
        Store.users.getValue(3).ars = 0.0
        // One earlier photo is enough to fill the one-photo plan, so the next registration must go
        // to the paywall.
        AerialArea.photos += AerialArea.Photo("t0", 3, 35.0, 51.0, 16, "latest", null, null, false)
        openThroughAccount()
        click("گرفتنِ عکس از این کادر")
        waitFor("سهمیه‌ی پلنِ شما برایِ ثبتِ عکسِ هوایی جدید پر شده", substring = true)
        click("ذخیرهٔ عکس")
        waitFor("سقفِ پلن پر شده است")
        waitFor("موجودیِ توکنِ شما کافی نیست", substring = true)
        click("کیف پولِ توکن")
        waitFor("کیف پول و اشتراک")
        // The count stays at 1, so the path to the wallet registered nothing.
        assertEquals(1, AerialArea.photos.size)
    }

    @Test
    fun theSheetHandedBackForTheListingReachesTheWizard() {
        TestBackend.signIn(1)
        // The saved draft at step 4 is what the submit tab resumes; the aerial photo is then
        // reached from within that step.
        runBlocking { PropertyDraftStore(context).save(PropertyDraftDto(currentStep = 4, title = "آپارتمان ونک")) }
        startApp()
        rule.onNode(tab("ثبت آگهی")).performClick()
        click("عکس هوایی")
        click("گرفتنِ عکس از این کادر")
        click("استفاده در سازندهٔ آگهی")
        // Back in the wizard's media step, which holds the registered sheet as its croquis.
        waitFor("aerial_", substring = true)
        waitFor("کروکی یا عکس هوایی")
        // The registered photo belongs to user 1, the signed-in user.
        assertEquals(1, AerialArea.photos.single().userId)
    }
}
