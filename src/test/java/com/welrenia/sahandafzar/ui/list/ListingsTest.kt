/*
 * Drives the listings feed end to end on Robolectric. Each test starts MainActivity under the
 * FreshInstall rule, which RuleChain applies outside the compose rule so that it wraps the
 * activity's whole life. Each test then enters the app and works the screen through compose
 * semantics matchers. Small helpers poll for text to appear or vanish, find the feed as the
 * outermost index-scrollable list, and scroll it until a card has loaded, so loads and paging are
 * awaited rather than assumed. The map test takes over the frame clock, and settle() hands it back
 * so the queue is drained before the next test.
 */
package com.welrenia.sahandafzar.ui.list

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.data.cache.HomeRegionPreference
import com.welrenia.sahandafzar.enterApp
import com.welrenia.sahandafzar.tab
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The listing jobs from the app's start, through MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class ListingsTest {
    /**
     * Not annotated itself: it is applied only through the chain below, so its activity starts and
     * ends inside FreshInstall's scope.
     */
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    /**
     * A getter, so each use reads the application context at that moment instead of one captured
     * when the instance was built.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    // Each test ends with nothing pending: compose's main dispatcher, left with work queued when
    // the activity closes, would hold back the next tests' snapshot changes for good.
    @After
    fun settle() {
        // The map test turns auto-advance off, and waitForIdle would not move a held clock.
        // Turning it back on lets the queued frames run.
        rule.mainClock.autoAdvance = true
        rule.waitForIdle()
    }

    /**
     * A probe that does not throw, for use inside waitUntil, which retries on false; assertExists
     * would throw instead of letting the poll continue. It searches the merged tree.
     */
    private fun shown(matcher: SemanticsMatcher) = rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    /**
     * Matches by substring, so surrounding numbers or words still count. waitUntil throws a
     * timeout if the text never shows within 10 s.
     */
    private fun await(text: String) = rule.waitUntil(10_000) { shown(hasText(text, substring = true)) }

    /**
     * Matches exactly, unlike await, so only a node whose whole text is this phrase keeps the wait
     * going.
     */
    private fun awaitGone(text: String) = rule.waitUntil(10_000) { !shown(hasText(text)) }

    /** Signs in against the backend replacement and keeps the session as the login screen does. */
    private fun signIn() { TestBackend.signIn("09121234567") }

    /** A row of the location sheet. */
    private fun sheetRow(text: String) = rule.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog()))

    /** The feed: the outermost lazy list (the category row and the slider sit inside it). */
    private fun feed() = rule.onNode(hasScrollToIndexAction() and !hasAnyAncestor(hasScrollToIndexAction()))

    /** Scrolls the feed until a card reading [text] is on screen, waiting for it to load. */
    private fun feedShows(text: String) =
        rule.waitUntil(10_000) { runCatching { feed().performScrollToNode(hasText(text)) }.isSuccess }

    /**
     * One long journey in which each step depends on the filter state the previous step left. The
     * feed is scrolled back to index 0 before each header control is used, because those controls
     * sit at the top of the feed and scroll away with it.
     */
    @Test
    fun browseSearchFilterByPlaceAndTypeAndPageAsTheUserScrolls() {
        // a saved region (Fars › Shiraz): only its two listings, with no other page before them
        runBlocking { HomeRegionPreference.save(3, 31) }
        // The region is saved before enterApp, so the very first feed request is already scoped to
        // the stored pair named in the comment above.
        rule.enterApp()
        feedShows("خانه ۳۰۰ متری قصردشت")
        rule.waitForIdle()
        // The count label reading two proves the first page held only the region's listings.
        rule.onNodeWithText("۲ ملک نمایش داده شده").assertExists()
        feed().performScrollToIndex(0)
        // Several nodes carry the region's name, and the first one is tapped.
        rule.onAllNodesWithText("فارس › شیراز")[0].performClick()
        rule.onNodeWithContentDescription("بازگشت").performClick()
        sheetRow("همه ایران").performClick()
        feedShows("رهن و اجاره آپارتمان ۸۰ متری نارمک")
        // search as the user types
        feed().performScrollToIndex(0)
        // The search field is found by its hint text together with the set-text action, so a card
        // containing the same words is not matched.
        rule.onNode(hasSetTextAction() and hasText("جستجوی ملک، محله یا خیابان")).performTextInput("نارمک")
        // The Qasrdasht card vanishing first proves the query took effect, rather than an earlier
        // page still showing the Narmak card.
        awaitGone("خانه ۳۰۰ متری قصردشت")
        feedShows("رهن و اجاره آپارتمان ۸۰ متری نارمک")
        feed().performScrollToIndex(0)
        // Clearing the query should bring back the whole-country feed, with the Qasrdasht card in
        // it again.
        rule.onNodeWithContentDescription("پاک کردن جستجو").performClick()
        feedShows("خانه ۳۰۰ متری قصردشت")
        // province and city from the location sheet: Isfahan city's two listings
        feed().performScrollToIndex(0)
        // With the search cleared, the region control reads "whole country" again, and tapping it
        // reopens the sheet at the province step.
        rule.onAllNodesWithText("همه ایران")[0].performClick()
        sheetRow("اصفهان").performClick()
        // The city row's label names the province and then the city, separated by a comma.
        sheetRow("اصفهان، اصفهان").performClick()
        awaitGone("خانه ۳۰۰ متری قصردشت")
        feedShows("اجاره آپارتمان ۷۵ متری چهارباغ")
        feed().performScrollToIndex(0)
        rule.onAllNodesWithText("اصفهان › اصفهان")[0].performClick()
        // the sheet opens on the city step; back to the provinces for the whole country
        rule.onNodeWithContentDescription("بازگشت").performClick()
        sheetRow("همه ایران").performClick()
        // a type from the category grid (its tiles are keyed by term id: 43 is land)
        val categories = { rule.onNode(hasScrollToIndexAction() and hasAnyAncestor(hasScrollToIndexAction()) and hasAnyDescendant(hasText("ملک\u200cهای ویژه") or hasText("زمین"))) }
        // The grid composes only the tiles on screen, so the land tile is brought in by its lazy
        // key, 43. The matcher is a lambda, so it is resolved afresh after each recomposition.
        categories().performScrollToKey(43)
        rule.onNodeWithText("زمین").performClick()
        // Waiting for the warehouse card to leave shows that the type filter replaced the
        // unfiltered list.
        awaitGone("انبار ۶۰۰ متری کاشان")
        feedShows("زمین ۵۰۰ متری پردیس")
        // a second tap on the tile lifts the type filter
        feed().performScrollToIndex(0)
        categories().performScrollToKey(43)
        // The same tile tapped again; the test relies on this lifting the filter rather than
        // selecting it anew.
        rule.onNodeWithText("زمین").performClick()
        // the second page comes in as the user nears the end of the first
        feedShows("انبار ۶۰۰ متری کاشان")
        // This card only turns up after scrolling near the end of the first page loads the next
        // one, and feedShows keeps scrolling for up to 10 s while that happens.
        feedShows("آپارتمان ۱۲۰ متری سعادت‌آباد")
    }

    @Test
    fun homePromosShowTheSliderTheBannerAndTheUsersReferralTile() {
        // Signed in before entering, because the tile shows the signed-in user's own link.
        signIn()
        rule.enterApp()
        // the slider (a scrollable inside the feed) shows a featured listing with its price, the
        // banner the site's promo, the tile the user's link
        val slider = hasScrollAction() and hasAnyAncestor(hasScrollToIndexAction())
        // The price suffix only counts inside a node under the slider, a scrollable nested in the
        // feed. A price on an ordinary feed card therefore does not satisfy it.
        rule.waitUntil(10_000) { shown(hasText(" تومان", substring = true) and hasAnyAncestor(slider)) }
        await("آگهی خود را رایگان ثبت کنید")
        // Only the referral query part is matched; the rest of the link is not fixed by this test.
        await("/?ref=")
        rule.onNodeWithText("لینک دعوت").assertExists()
        // copy puts the link on the clipboard, share hands it to the system's chooser
        feed().performScrollToNode(hasContentDescription("کپی"))
        rule.onNodeWithContentDescription("کپی").performClick()
        // The copy goes through the system ClipboardManager, which Robolectric backs with a
        // readable primary clip.
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)!!
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("/?ref="))
        rule.onNodeWithContentDescription("اشتراک‌گذاری").performClick()
        // Robolectric records started activities instead of launching them. The next one is the
        // chooser, whose EXTRA_INTENT holds the share intent.
        val chooser = shadowOf(rule.activity.application).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/?ref="))
    }

    @Test
    fun theAiSuggestSheetOpensFromTheListAndSuggests() {
        rule.enterApp()
        // The land chip is looked up inside the dialog, so the land tile in the feed's category
        // row behind it is not hit.
        rule.onNodeWithContentDescription("پیشنهاد هوشمند").performClick()
        rule.onNode(hasText("زمین") and hasAnyAncestor(isDialog())).performClick()
        // Scrolled to first, since the sheet's content can run past the visible area.
        rule.onNodeWithText("پیشنهاد بده").performScrollTo().performClick()
        val sheet = hasScrollToIndexAction() and hasAnyAncestor(isDialog())
        // The results form a lazy list inside the dialog. performScrollToNode throws until the
        // listing is composed there, and runCatching turns each failure into another poll.
        rule.waitUntil(10_000) { runCatching { rule.onNode(sheet).performScrollToNode(hasText("زمین ۵۰۰ متری پردیس")) }.isSuccess }
    }

    @Test
    fun placeSearchFromTheListsSketchToolFindsAPlaceByName() {
        rule.enterApp()
        // The sketch entry sits further down the feed, so it is brought into view before the
        // clickable node with that label is tapped.
        feed().performScrollToNode(hasText("کروکی ملک"))
        rule.onNode(hasText("کروکی ملک") and hasClickAction()).performClick()
        // Matched by substring on the field's text together with its set-text action, so the label
        // alone is enough.
        rule.waitUntil(10_000) { shown(hasSetTextAction() and hasText("جست‌وجوی نامِ محل", substring = true)) }
        rule.onNode(hasSetTextAction() and hasText("جست‌وجوی نامِ محل", substring = true)).performTextInput("ونک")
        await("میدان ونک، تهران")
        // Picking the suggestion should fill the field with the place's name and move the map.
        rule.onNodeWithText("میدان ونک، تهران").performClick()
        // the field keeps the place's name, and the map goes there
        rule.waitUntil(10_000) { shown(hasSetTextAction() and hasText("میدان ونک")) }
        // The centre must land within 1e-3 degrees of latitude 35.7575, about 110 m north to
        // south. map() reads the MapView straight from the view tree.
        rule.waitUntil(10_000) { Math.abs(map().mapCenter.latitude - 35.7575) < 1e-3 }
    }

    @Test
    fun compareTwoListingsChosenOnTheList() {
        rule.enterApp()
        // The card is loaded before compare mode is switched on, so the taps below land on cards.
        feedShows("خانه ۳۰۰ متری قصردشت")
        feed().performScrollToIndex(0)
        // After this, tapping a card chooses it for comparison; the two taps below select rather
        // than open.
        rule.onNodeWithContentDescription("مقایسه").performClick()
        feedShows("خانه ۳۰۰ متری قصردشت")
        rule.onNodeWithText("خانه ۳۰۰ متری قصردشت").performClick()
        feedShows("انبار ۶۰۰ متری کاشان")
        rule.onNodeWithText("انبار ۶۰۰ متری کاشان").performClick()
        // This label writes the count in Latin digits, unlike the Persian digits elsewhere, and it
        // must match exactly.
        rule.onNodeWithText("مقایسه 2 ملک").performClick()
        await("مقایسه ملک‌ها")
        // Both prices in one view prove that both chosen listings reached the comparison.
        await("۹٬۰۰۰٬۰۰۰٬۰۰۰ تومان")
        rule.onNodeWithText("۳٬۰۰۰٬۰۰۰٬۰۰۰ تومان").assertExists()
    }

    @Test
    fun aFavouriteToggledOnACardShowsInTheFavouritesTab() {
        rule.enterApp()
        // Before sign-in, the favourites tab shows the sign-in prompt. After signIn stores a
        // session, the same tab moves to its empty state without a restart.
        rule.onNode(tab("علاقه‌مندی‌ها")).performClick()
        await("برای دیدن علاقه‌مندی‌ها وارد حساب کاربری شوید")
        signIn()
        await("هنوز ملکی به علاقه‌مندی‌ها اضافه نکرده‌اید")
        rule.onNode(tab("آگهی‌ها")).performClick()
        feedShows("خانه ۳۰۰ متری قصردشت")
        // Matches nodes under the card whose text contains this title, so this card's favourite
        // button is tapped and not another card's.
        val card = hasAnyAncestor(hasText("خانه ۳۰۰ متری قصردشت", substring = true))
        rule.onNode(hasContentDescription("افزودن به علاقه‌مندی‌ها") and card).performClick()
        // The button's description flips from add to remove once the toggle has been stored.
        rule.waitUntil(10_000) { shown(hasContentDescription("حذف از علاقه‌مندی‌ها") and card) }
        rule.onNode(tab("علاقه‌مندی‌ها")).performClick()
        await("خانه ۳۰۰ متری قصردشت")
    }

    /**
     * Flattens the classic View tree depth-first, parent before children. The osmdroid MapView is
     * a plain View with no semantics node to find it by.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * single() throws when no MapView or more than one is attached, so a call made before the map
     * is shown fails loudly.
     */
    private fun map() = views(rule.activity.window.decorView).filterIsInstance<MapView>().single()

    /**
     * The fix and the permission are set up before enterApp, so a position is waiting when near-me
     * is tapped.
     */
    @Test
    fun theMapShowsThePointsAndNearMeAndAPinsPreviewOpensTheListing() {
        // a fix in Kashan, with the location permission granted
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val kashan = Location(LocationManager.GPS_PROVIDER).apply { latitude = 34.0; longitude = 51.45; time = System.currentTimeMillis() }
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The shadow hands this fix to the location manager's listeners.
        shadowOf(manager).simulateLocation(kashan)
        rule.enterApp()
        rule.onNodeWithContentDescription("نقشه").performClick()
        // osmdroid's camera animations run on the system clock, which Robolectric holds still: the
        // test moves the frame clock itself from here.
        rule.mainClock.autoAdvance = false
        // Each poll moves the frame clock by 100 ms, so the waits below both drive the animations
        // and check the result. With auto-advance off, the clock would otherwise stay put.
        val step = { rule.mainClock.advanceTimeBy(100) }
        // Twelve points unfiltered. After near-me, the same label drops to one.
        rule.waitUntil(10_000) { step(); shown(hasText("12 ملک")) }
        rule.onNodeWithContentDescription("نمایش موقعیت من").performClick()
        // 10 km around the user: only the warehouse in Kashan
        rule.waitUntil(10_000) { step(); shown(hasText("1 ملک")) }
        // Markers are osmdroid overlays, not compose nodes, so their titles are read from the
        // map's overlay list.
        rule.waitUntil(10_000) { step(); map().overlays.any { it is Marker && it.title == "انبار ۶۰۰ متری کاشان" } }
        // Runs on the UI thread once compose is idle, because the listener changes what the screen
        // shows.
        rule.runOnIdle {
            val pin = map().overlays.filterIsInstance<Marker>().single { it.title == "انبار ۶۰۰ متری کاشان" }
            // Marker keeps its click listener in a private field. Reading it by reflection and
            // calling it runs the app's own handler for the pin without a touch event.
            val onClick = Marker::class.java.getDeclaredField("mOnMarkerClickListener").apply { isAccessible = true }
            (onClick.get(pin) as Marker.OnMarkerClickListener).onMarkerClick(pin, map())
        }
        // The preview card's distance line shows that the pin's click opened the preview.
        rule.waitUntil(10_000) { step(); shown(hasText("کیلومتر با شما فاصله دارد", substring = true)) }
        // the preview card opens the listing's page
        rule.onNodeWithText("انبار ۶۰۰ متری کاشان").performClick()
        // The listing's description text proves the preview opened the warehouse's page.
        rule.waitUntil(10_000) { step(); shown(hasText("فین، جاده‌ی اصلی. دسترسی کامیون.")) }
        // back on the list, the test ends with nothing left pending for the next one
        repeat(2) { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() } }
        // Two back presses leave the listing page and the map. The listings tab showing proves the
        // app is back on the list before settle runs.
        rule.waitUntil(10_000) { step(); shown(tab("آگهی‌ها")) }
    }
}
