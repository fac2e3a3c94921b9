/*
 * Runs each flow on a MainActivity launched through ActivityScenario. The scenario is kept in a
 * field so that close() followed by launch() models a restart with the stored session and draft.
 * Text-based helpers find and drive nodes, and they idle the main looper while polling so work
 * posted there completes. The property draft store is cleared before each test and the scenario is
 * closed after it, inside a rule chain that resets the install before the compose rule. Results
 * are checked on screen and against the backend, through the app's repositories with the token
 * signIn returns or directly in Store and Backend. System pickers are answered through
 * Robolectric's activity shadow.
 */
package com.welrenia.sahandafzar.ui.submit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.MonetizationRepository
import com.welrenia.sahandafzar.data.repository.PropertyRepository
import com.welrenia.sahandafzar.data.repository.SavedSearchRepository
import com.welrenia.sahandafzar.enterApp
import com.welrenia.sahandafzar.ui.sketch.SketchDraft
import com.welrenia.sahandafzar.ui.sketch.SketchDraftPoint
import com.welrenia.sahandafzar.ui.sketch.SketchDraftStore
import com.welrenia.sahandafzar.ui.sketch.SketchStep
import com.welrenia.sahandafzar.ui.sketch.UtmMath
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.Backend
import stubs.Store

// The owner's jobs (submit, edit, my listings, stats, add-ons, saved searches) through MainActivity
// and the host against the backend replacement, and the rules they rest on.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MyListingsTest {
    /**
     * The empty compose rule attaches to the activity that the scenario launches.
     */
    private val rule = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Null until launch(); close() skips it when no activity was ever launched.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun noDraft() = runBlocking { PropertyDraftStore(context).clear() }

    @After
    fun close() {
        // Destroys the current activity. After a test that relaunches, this is the second
        // scenario.
        scenario?.close()
    }

    /** Starts the app (again after [close]: a restart, with the stored settings, session and draft). */
    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun activity(): Activity {
        lateinit var a: Activity
        // onActivity runs the block on the main thread before returning, so the lateinit is set by
        // the time it is read.
        scenario!!.onActivity { a = it }
        return a
    }

    /**
     * Goes through the dispatcher, so navigation and Compose back handlers receive the press as a
     * system back would.
     */
    private fun back() = scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /**
     * Anything other than Success fails the test with a cast exception instead of returning data.
     */
    private fun <T> ApiResult<T>.data(): T = (this as ApiResult.Success).data

    /** Signs [phone] in against the backend and stores the session as the login screen would. */
    private fun signIn(phone: String): String = TestBackend.signIn(phone).token

    /**
     * Up to 10 s; every pass idles the main looper first, so results posted there reach the UI.
     */
    private fun waitFor(matcher: SemanticsMatcher) = rule.waitUntil(10_000) {
        ShadowLooper.idleMainLooper()
        rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring = substring))

    /**
     * The first node with exactly this text is scrolled to and clicked. onFirst fails if there is
     * none.
     */
    private fun click(text: String) = rule.onAllNodesWithText(text).onFirst().performScrollTo().performClick()

    /**
     * Replaces the whole content of the editable field whose label text matches.
     */
    private fun type(label: String, value: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(value)

    /** Opens the menu of the field [label] and picks [option]. */
    private fun choose(label: String, option: String) {
        rule.onNode(hasText(label)).performScrollTo().performClick()
        waitFor(hasText(option) and hasClickAction())
        // onLast picks the menu's entry when the same text also shows elsewhere. For example,
        // after the province is set to Tehran, the city menu's Tehran is the later node.
        rule.onAllNodesWithText(option).onLast().performClick()
    }

    private fun next() = rule.onNodeWithText("مرحله بعد").performClick()

    private fun openAccountItem(label: String) {
        rule.onNodeWithText("حساب").performClick()
        waitForText(label)
        click(label)
    }

    private fun openWizard() {
        rule.onNodeWithText("ثبت آگهی").performClick()
        // Step 1 of 5 matched as a substring, which confirms that the wizard opened fresh at its
        // first step.
        waitForText("مرحله ۱ از ۵", substring = true)
    }

    /** Step 1's required fields: a title, the province and the city. */
    private fun fillBasics(title: String) {
        type("عنوان آگهی", title)
        choose("استان", "تهران")
        choose("شهر", "تهران")
    }

    /** A tap in the middle of the location picker's map, through osmdroid's own tap handling. */
    private fun tapMap() {
        click("انتخاب موقعیت روی نقشه")
        rule.waitForIdle()
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val map = find(activity().window.decorView)!!
        // An ACTION_UP event at the centre of the map's laid-out size.
        val tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.width / 2f, map.height / 2f, 0)
        // Hands the tap straight to the map's single MapEventsOverlay on the main thread, the same
        // way osmdroid would dispatch a confirmed tap.
        scenario!!.onActivity { map.overlays.filterIsInstance<MapEventsOverlay>().single().onSingleTapConfirmed(tap, map) }
    }

    /** The photo picker's answer, as the system picker would hand it back. */
    private fun pickPhoto() {
        // A 64-byte file holding bytes 0 to 63, readable through its file URI.
        val file = File(context.cacheDir, "picked.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        rule.onNodeWithContentDescription("افزودن عکس").performScrollTo().performClick()
        val shadow = shadowOf(activity())
        // The intent the app started for a result when the add-photo button was clicked.
        val request = shadow.nextStartedActivityForResult.intent
        // Delivers RESULT_OK with the file URI as data, as the picker would.
        scenario!!.onActivity { shadow.receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
    }

    /** The video picker's answer, [uri], as the system picker would hand it back. */
    private fun pickVideo(uri: Uri) {
        click("انتخاب ویدیو")
        val shadow = shadowOf(activity())
        val request = shadow.nextStartedActivityForResult.intent
        scenario!!.onActivity { shadow.receiveResult(request, Activity.RESULT_OK, Intent().setData(uri)) }
    }

    @Test
    fun draftSurvivesARestartAndIsOfferedAgain() {
        launch()
        rule.enterApp()
        openWizard()
        fillBasics("ویلای باغ‌دار")
        click("خانه / ویلا")
        // Four steps forward reach step 5 of 5, the add-ons step.
        repeat(4) { next() }
        // the add-on prices are in: the form has loaded and autosaves from here on
        waitForText("آگهی ویژه")
        type("توضیحات", "باغ میوه")
        // the autosave waits for a pause in typing
        rule.waitUntil(10_000) {
            // Each poll advances the main looper by a second, so the autosave's wait for a pause
            // in typing can elapse.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            runBlocking { PropertyDraftStore(context).getDraft() }?.content == "باغ میوه"
        }
        // Closing and launching again is the restart: only the stored draft can carry the values
        // over.
        scenario!!.close()
        launch()
        waitForText("آگهی‌ها")
        rule.onNodeWithText("ثبت آگهی").performClick()
        waitForText("ادامه‌ی آگهی نیمه‌کاره")
        rule.onNodeWithText("ادامه بده").performClick()
        waitForText("مرحله ۵ از ۵", substring = true)
        rule.onNode(hasSetTextAction() and hasText("باغ میوه")).assertExists()
        // Four steps back reach step 1, where the title and the chosen property kind must come
        // back from the draft.
        repeat(4) { rule.onNodeWithText("مرحله قبل").performClick() }
        rule.onNode(hasSetTextAction() and hasText("ویلای باغ‌دار")).assertExists()
        rule.onNode(hasText("خانه / ویلا") and isSelected()).assertExists()
    }

    @Test
    fun aListingSubmittedThroughEveryStepOpensAndReadsBackWithItsValues() {
        launch()
        rule.enterApp()
        // user 2's plan has spent its featured listings but no bumps
        val token = signIn("09130000002")
        // a plot waiting at the sketch's last step, to be handed back as the croquis
        val corners = listOf(0.0 to 0.0, 30.0 to 0.0, 30.0 to 20.0, 0.0 to 20.0).map { (dx, dy) ->
            UtmMath.utmToLatLon(536_200 + dx, 3_950_600 + dy, 39).let { SketchDraftPoint("", 536_200 + dx, 3_950_600 + dy, it.lat, it.lon) }
        }
        // Stored at the finish step, so the sketch opened from the wizard offers to continue it
        // straight at its hand-back button.
        SketchDraftStore.save(context, SketchDraft(points = corners, zoneLocked = true, stepIndex = SketchStep.FINISH.ordinal))
        openWizard()
        fillBasics("آپارتمان نوساز ونک")
        click("اجاره")
        // A rent price of 15,000,000, read back later as the string "15000000".
        type("مبلغ (تومان)", "15000000")
        // The picked location is what later makes the listing's latitude non-null.
        tapMap()
        next()
        // a decimal area, typed with the Persian separator, goes as whole square metres
        type("متراژ (متر مربع)", "۱۲۰٫۵")
        next()
        click("آسانسور")
        rule.onAllNodes(isToggleable()).onFirst().performClick() // Saturday, the first day
        next()
        pickPhoto()
        // Opens the sketch from the media step; the croquis comes back as a file named
        // croquis_KR-….
        click("ترسیم کروکی")
        waitForText("ادامه‌ی همان کروکی")
        rule.onNodeWithText("ادامه‌ی همان کروکی").performClick()
        waitForText("افزودن به آگهی به‌عنوان کروکی")
        click("افزودن به آگهی به‌عنوان کروکی")
        waitForText("croquis_KR-", substring = true)
        // A video still being copied when it is swapped for another: the upload is the second one, whole.
        val reading = CountDownLatch(1)
        val release = CountDownLatch(1)
        val closed = CountDownLatch(1)
        val first = Uri.parse("content://picker/first.mp4")
        val second = Uri.parse("content://picker/second.mp4")
        val secondBytes = ByteArray(64) { 2 }
        // The first stream blocks inside read until release, which holds the copy in progress
        // while the video is swapped.
        shadowOf(activity().contentResolver).registerInputStream(first, object : ByteArrayInputStream(ByteArray(32) { 1 }) {
            override fun read(b: ByteArray, off: Int, len: Int): Int {
                reading.countDown()
                release.await()
                return super.read(b, off, len)
            }

            // Closing only counts down, so the test can see that the abandoned copy closed its
            // stream.
            override fun close() = closed.countDown()
        })
        // The second video gets a fresh 64-byte stream each time it is opened.
        shadowOf(activity().contentResolver).registerInputStreamSupplier(second) { ByteArrayInputStream(secondBytes) }
        pickVideo(first)
        // Waits until the first copy is blocked mid-read before removing it.
        rule.waitUntil(10_000) { reading.count == 0L }
        rule.onAllNodes(hasContentDescription("حذف") and hasAnySibling(hasText("first.mp4"))).onFirst().performClick()
        pickVideo(second)
        // the second copy is given time to finish before the first one, if it does not wait for it
        runCatching { rule.waitUntil(3_000) { rule.onAllNodesWithText("در حال آماده‌سازی فایل‌ها…").fetchSemanticsNodes().isEmpty() } }
        release.countDown()
        // The first copy's stream must be closed within 10 s of being released.
        assertTrue(closed.await(10, TimeUnit.SECONDS))
        // the files are copied for the upload before the step can be left
        rule.waitUntil(10_000) { rule.onAllNodesWithText("در حال آماده‌سازی فایل‌ها…").fetchSemanticsNodes().isEmpty() }
        next()
        waitForText("آگهی ویژه")
        // a week featured, paid online, and a day's bump from the plan
        click("۷ روز — ۶۰")
        click("۱ روز — ۱۰")
        click("پرداخت آنلاین")
        // The button is matched with a click action, since the same text also appears elsewhere on
        // screen.
        rule.onNode(hasText("ثبت آگهی") and hasClickAction()).performClick()
        // the payment stand-in answers unpaid; the new listing opens once its dialog is closed
        rule.waitUntil(20_000) {
            // Each poll moves the compose clock forward 2 s, so delayed checks of the payment
            // result run.
            rule.mainClock.advanceTimeBy(2_000)
            rule.onAllNodesWithText("نتیجه‌ی پرداخت هنوز مشخص نشده", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        // The payment page opened in the browser carries the backend's last payment reference.
        assertTrue(shadowOf(activity()).nextStartedActivity.dataString!!.contains(Backend.lastPayment()!!))
        rule.onNodeWithText("بستن").performClick()
        // The title shown as plain text marks the listing's page, as opposed to the wizard's
        // editable title field.
        waitFor(hasText("آپارتمان نوساز ونک") and !hasSetTextAction())
        // The new listing has the highest id in Store.
        val id = Store.properties.keys.max()
        val post = runBlocking { PropertyRepository().getProperty(id, token).data() }
        val d = post.details!!
        assertEquals("آپارتمان نوساز ونک", post.titleText)
        // The area typed as 120.5 is stored as "120".
        assertEquals(listOf("rent", "apartment", "تهران", "15000000", "120"), listOf(d.type, d.kind, d.city, d.price, d.area))
        assertTrue(d.latitude != null && d.amenities == listOf("elevator") && d.gallery!!.size == 1)
        // Toggling Saturday alone yields one slot, from 09:00 to 18:00.
        assertEquals("sat 09:00-18:00", d.visitSchedule!!.joinToString { "${it.day} ${it.start}-${it.end}" })
        // The featured week was left unpaid, so the listing is not featured; the day's bump drawn
        // from the plan is applied.
        assertEquals(listOf(false, true), listOf(d.isFeatured, d.isBumped))
        assertTrue(Store.properties.getValue(id).fields.getValue("croquis_url").endsWith("croquis.png"))
        // The uploaded video bytes equal the second video's, so nothing from the first copy ended
        // up in the upload.
        assertTrue(secondBytes.contentEquals(Store.media.getValue(Store.properties.getValue(id).fields.getValue("video_url").substringAfter("/media/")).bytes))
        // A successful submission clears the stored draft.
        assertNull(runBlocking { PropertyDraftStore(context).getDraft() })
    }

    @Test
    fun aResumedDraftWhosePhotoCanNoLongerBeReadGoesBackToTheMediaStepInsteadOfPosting() {
        // The file is never written, so the draft's image URI cannot be read.
        val gone = Uri.fromFile(File(context.cacheDir, "gone.png")).toString()
        // The draft resumes at step 5 with the Tehran province id and the unreadable image.
        runBlocking { PropertyDraftStore(context).save(PropertyDraftDto(currentStep = 5, title = "سوئیت", provinceId = 1, cityText = "تهران", images = listOf(gone))) }
        launch()
        rule.enterApp()
        signIn("09130000002")
        // The listing count before the attempt; it must not grow.
        val listings = Store.properties.size
        rule.onNodeWithText("ثبت آگهی").performClick()
        waitForText("ادامه‌ی آگهی نیمه‌کاره")
        rule.onNodeWithText("ادامه بده").performClick()
        waitForText("آگهی ویژه")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("در حال آماده‌سازی فایل‌ها…").fetchSemanticsNodes().isEmpty() }
        rule.onNode(hasText("ثبت آگهی") and hasClickAction()).performClick()
        // The unreadable photo sends the wizard back to step 4, the media step, with a message.
        waitForText("مرحله ۴ از ۵", substring = true)
        waitForText("یکی از فایل‌های انتخاب‌شده خوانده نشد", substring = true)
        assertEquals(listings, Store.properties.size)
    }

    @Test
    fun aUserAtThePlansLimitIsSentToTheWalletInsteadOfPosting() {
        launch()
        rule.enterApp()
        // the seed's third user has four listings on the free plan, which allows two
        val token = signIn("09170000003")
        openWizard()
        fillBasics("آگهی پنجم")
        repeat(4) { next() }
        waitForText("مرحله ۵ از ۵", substring = true)
        rule.onNode(hasText("ثبت آگهی") and hasClickAction()).performClick()
        waitForText("به سقف آگهی‌های پلن فعلی‌تان رسیده‌اید", substring = true)
        // The refused post leaves the user's listings at four.
        assertEquals(4, runBlocking { MonetizationRepository().getMyProperties(token).data() }.size)
    }

    @Test
    fun editOpensTheListingsValuesAndSavesThem() {
        launch()
        rule.enterApp()
        val token = signIn("09120000001")
        openAccountItem("ملک‌های من")
        waitForText("ویلا ۲۵۰ متری پردیس")
        // The first edit button belongs to listing 1006, the pool villa checked below.
        rule.onAllNodesWithText("ویرایش").onFirst().performClick()
        waitFor(hasSetTextAction() and hasText("ویلا ۲۵۰ متری پردیس"))
        rule.onNode(hasText("خانه / ویلا") and isSelected()).assertExists()
        rule.onNode(hasText("شهر") and hasText("پردیس")).assertExists()
        type("عنوان آگهی", "ویلا ۲۵۰ متری پردیس با استخر")
        repeat(4) { next() }
        rule.onNode(hasText("ذخیره تغییرات") and hasClickAction()).performClick()
        rule.waitUntil(10_000) {
            ShadowLooper.idleMainLooper()
            // Polls the backend until the saved title appears on listing 1006.
            runBlocking { PropertyRepository().getProperty(1006, token).data() }.titleText == "ویلا ۲۵۰ متری پردیس با استخر"
        }
        val d = runBlocking { PropertyRepository().getProperty(1006, token).data() }.details!!
        // Kind, city and price were not touched in the wizard and keep their values.
        assertEquals(listOf("villa", "پردیس", "7000000000"), listOf(d.kind, d.city, d.price))
    }

    @Test
    fun myPropertiesListsShowsStatsDeletesOpensAndAdds() {
        launch()
        rule.enterApp()
        val token = signIn("09120000001")
        // Three anonymous views of listing 1006, counted before the list loads.
        runBlocking { repeat(3) { MonetizationRepository().trackPropertyView(1006, null) } }
        openAccountItem("ملک‌های من")
        waitForText("ویلا ۲۵۰ متری پردیس")
        rule.onNodeWithText("۴ آگهی، ۴ منتشرشده، ۳ بازدید").assertExists()
        // the newest listing's stats: its three views today
        rule.onAllNodesWithText("آمار").onFirst().performClick()
        waitForText("بازدید کل")
        // The value 3 appears on exactly two nodes of the stats page.
        assertEquals(2, rule.onAllNodesWithText("۳").fetchSemanticsNodes().size)
        back()
        waitForText("ویلا ۲۵۰ متری پردیس")
        rule.onAllNodesWithText("حذف").onFirst().performClick()
        rule.onNodeWithText("این آگهی برای همیشه حذف می‌شود. مطمئن هستید؟").assertExists()
        // The first delete opens the dialog; the last node with that text is the dialog's confirm
        // button.
        rule.onAllNodesWithText("حذف").onLast().performClick()
        waitForText("۳ آگهی", substring = true)
        rule.onNodeWithText("ویلا ۲۵۰ متری پردیس").assertDoesNotExist()
        val mine = runBlocking { MonetizationRepository().getMyProperties(token).data().map { it.id } }
        // The remaining ids come back newest first.
        assertEquals(listOf(1003, 1002, 1001), mine)
        // a listing opens its page; the add button opens the wizard
        click("آپارتمان ۹۵ متری در ونک")
        waitForText("ونک، خیابان ملاصدرا", substring = true)
        back()
        // Opening a listing's page counted one view, shown when returning to the list.
        waitForText("۱ بازدید") // the page counted its view
        // The text sits in the button's unmerged children, so it is looked up in the unmerged
        // tree.
        rule.onNodeWithText("ثبت آگهی جدید", useUnmergedTree = true).performClick()
        waitForText("مرحله ۱ از ۵", substring = true)
    }

    @Test
    fun savedSearchIsCreatedToggledRunAndDeleted() {
        launch()
        rule.enterApp()
        val token = signIn("09121112233")
        openAccountItem("هشدارهای من")
        waitForText("هنوز هشداری نساخته‌اید", substring = true)
        rule.onNodeWithText("هشدار جدید", useUnmergedTree = true).performClick()
        waitForText("ذخیره\u200cی هشدار")
        rule.onNodeWithText("فروش").performClick()
        rule.onNodeWithText("آپارتمان").performClick()
        choose("استان", "تهران")
        // the budget in Persian digits, which the field keeps
        rule.onNodeWithText("حداکثر بودجه (تومان)").performTextInput("۱۰۰۰۰۰۰۰۰۰۰")
        click("ذخیره\u200cی هشدار")
        waitForText("آپارتمان برای فروش در تهران")
        assertEquals("جست\u200cوجو ذخیره شد.", ShadowToast.getTextOfLatestToast())
        // apartments for sale in Tehran province within the budget: 1001 alone
        rule.onNodeWithText("۱ آگهی پیدا شده").assertExists()
        val repo = SavedSearchRepository()
        // one change at a time: each reloads the list, and a reload still on its way would
        // overwrite what the run below brings
        rule.onNode(isToggleable()).performClick()
        waitFor(isToggleable() and isOff())
        rule.onNodeWithText("روزانه").performClick()
        waitFor(hasText("روزانه") and isSelected())
        // The server holds the switched-off state and the daily frequency.
        runBlocking { repo.getSearches(token).data().single() }.let { assertEquals(listOf(false, "daily"), listOf(it.isActive, it.frequency)) }
        // a new match found by running it now
        runBlocking { MonetizationRepository().submitProperty(token, mapOf("title" to "آپارتمان نو", "type" to "sell",
            "property_kind" to "apartment", "province" to "1", "city" to "پردیس", "price" to "5.0E9"), emptyList()).data() }
        rule.onNodeWithText("بررسی الان").performClick()
        waitForText("۲ آگهی پیدا شده", substring = true)
        assertEquals("۱ آگهی تازه پیدا شد.", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("حذف").performClick()
        waitForText("هنوز هشداری نساخته‌اید", substring = true)
        // Deleting the search leaves the server's list empty.
        assertEquals(emptyList<Any>(), runBlocking { repo.getSearches(token).data() })
    }
}
