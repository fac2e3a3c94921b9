package com.welrenia.sahandafzar.ui.list

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.data.model.SketchGeocodeResult
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.compare.ComparePropertiesScreen
import com.welrenia.sahandafzar.ui.map.PlaceSearchBar
import com.welrenia.sahandafzar.ui.map.PropertyMapScreen
import com.welrenia.sahandafzar.ui.map.PropertyMapViewModel
import com.welrenia.sahandafzar.ui.map.haversineKm
import com.welrenia.sahandafzar.ui.theme.Melk365Theme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Backend
import java.time.Duration

/** The listing jobs (browse, promos, compare, favourites, map, place search) and their rules. */
@RunWith(RobolectricTestRunner::class)
class ListingsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var activity: ComponentActivity

    @Before
    fun fresh() {
        TestBackend.fresh()
        // Coil's crossfade times itself by the system clock, which Robolectric holds still: it
        // would redraw for ever and the screen would never be idle.
        coil.Coil.setImageLoader(coil.ImageLoader.Builder(activityOrApp()).crossfade(false).build())
    }

    private fun show(content: @Composable () -> Unit) {
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { Melk365Theme { content() } }
    }

    // The screen goes and everything pending is run: compose's main dispatcher, left with work
    // queued at the end of a test, would hold back the next test's snapshot changes for good.
    @After
    fun close() {
        if (::activity.isInitialized) views(activity.window.decorView).filterIsInstance<ComposeView>().forEach { (it.parent as ViewGroup).removeView(it) }
        rule.mainClock.autoAdvance = true
        rule.waitForIdle()
    }

    private fun waitFor(text: String): SemanticsNodeInteraction {
        rule.waitUntil(10_000) {
            if (!rule.mainClock.autoAdvance) rule.mainClock.advanceTimeBy(100)
            rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        return rule.onAllNodesWithText(text, substring = true)[0]
    }

    /** Pumps the main looper until [done] holds (view models run there; requests elsewhere). */
    private fun until(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Signs in against the backend's replacement and keeps the session as the app does. */
    private fun signIn(): String = runBlocking {
        val phone = "09121234567"
        val auth = AuthRepository()
        auth.requestOtp(phone)
        val user = (auth.verifyOtp(phone, Backend.lastOtp(phone)!!) as ApiResult.Success).data
        SessionManager(activityOrApp()).save(user.token, user.displayName, user.phone)
        user.token
    }

    private fun activityOrApp() = org.robolectric.RuntimeEnvironment.getApplication()

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun mapShowsThePointsNearMeAndOpensThePreviewedListing() {
        // osmdroid's camera animations run on the system clock, which Robolectric holds still: the
        // test moves the frame clock itself.
        rule.mainClock.autoAdvance = false
        val model = PropertyMapViewModel()
        var opened = 0
        show { PropertyMapScreen(onBack = {}, onPropertyClick = { opened = it }, model = model) }
        // every seeded listing has a location
        waitFor("12 ملک")
        // near me in Kashan, 5 km: only the warehouse there
        rule.runOnIdle { model.setUserLocation(34.0, 51.45); model.setRadiusKm(5) }
        waitFor("1 ملک")
        assertEquals(listOf(1010), model.uiState.value.points.map { it.id })
        // its pin opens the preview card, and the card the listing
        rule.waitUntil(10_000) { rule.mainClock.advanceTimeBy(100); views(activity.window.decorView).filterIsInstance<MapView>().single().overlays.any { it is Marker && it.title == "انبار ۶۰۰ متری کاشان" } }
        rule.runOnIdle {
            val map = views(activity.window.decorView).filterIsInstance<MapView>().single()
            val pin = map.overlays.filterIsInstance<Marker>().single { it.title == "انبار ۶۰۰ متری کاشان" }
            val listener = Marker::class.java.getDeclaredField("mOnMarkerClickListener").apply { isAccessible = true }
            (listener.get(pin) as Marker.OnMarkerClickListener).onMarkerClick(pin, map)
        }
        waitFor("کیلومتر با شما فاصله دارد")
        rule.onNodeWithText("انبار ۶۰۰ متری کاشان").performClick()
        assertEquals(1010, opened)
    }

    @Test
    fun compareShowsTheChosenListingsSideBySide() {
        show { ComparePropertiesScreen(propertyIds = listOf(1001, 1006), onBack = {}) }
        waitFor("آپارتمان ۹۵ متری در ونک")
        rule.onNodeWithText("ویلا ۲۵۰ متری پردیس").assertExists()
        rule.onNodeWithText("۹٬۵۰۰٬۰۰۰٬۰۰۰ تومان").assertExists()
        rule.onNodeWithText("۷٬۰۰۰٬۰۰۰٬۰۰۰ تومان").assertExists()
    }

    @Test
    fun placeSearchFindsAPlaceByName() {
        var picked: SketchGeocodeResult? = null
        show { PlaceSearchBar(onPlaceSelected = { picked = it }) }
        rule.onNode(hasSetTextAction()).performTextInput("ونک")
        waitFor("میدان ونک، تهران").performClick()
        assertEquals(35.7575, picked!!.lat, 1e-6)
    }

    @Test
    fun distanceSortOrdersByHaversineDistance() {
        val model = PropertyListViewModel()
        until { model.uiState.value.items.size == 10 && !model.uiState.value.isLoading }
        // from Isfahan: the two Isfahan listings come first, then Kashan, then the Tehran ones
        model.setUserLocation(32.66, 51.67)
        val state = model.uiState.value
        val km = state.items.map { state.distancesKm.getValue(it.id) }
        assertEquals(km.sorted(), km)
        assertEquals(listOf(1008, 1009, 1010), state.items.take(3).map { it.id })
        assertEquals(haversineKm(32.66, 51.67, 32.672, 51.684), km.first(), 1e-9)
    }

    @Test
    fun filtersAndPagingReachTheBackendAsSent() {
        val model = PropertyListViewModel()
        until { model.uiState.value.items.size == 10 && !model.uiState.value.isLoading }
        model.loadNextPage()
        until { model.uiState.value.items.size == 12 }
        assertTrue(!model.uiState.value.hasMore)
        // Isfahan province (2), apartments (41): the two in Isfahan city
        model.applyFilters(null, 2, 41)
        until { model.uiState.value.items.map { it.id } == listOf(1009, 1008) }
        model.setFeaturedOnly(true)
        until { model.uiState.value.items.map { it.id } == listOf(1008) }
        model.onSearchChange("چهارباغ")
        until { model.uiState.value.items.isEmpty() && !model.uiState.value.isLoading }
    }

    @Test
    fun offlineCacheServesTheLastPageWhenTheBackendIsDown() {
        val first = PropertyListViewModel()
        until { first.uiState.value.items.size == 10 && !first.uiState.value.isLoading }
        val port = TestBackend.url.substringAfterLast(':').toInt()
        Backend.stop()
        try {
            val offline = PropertyListViewModel()
            until { offline.uiState.value.isFromCache && !offline.uiState.value.isLoading }
            assertEquals(first.uiState.value.items.map { it.id }, offline.uiState.value.items.map { it.id })
            assertTrue(!offline.uiState.value.hasMore)
        } finally {
            Backend.start(port)
        }
    }
}
