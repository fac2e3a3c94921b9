/*
 * Drives PropertyListViewModel directly under Robolectric against the backend replacement, pumping
 * the main looper while requests run elsewhere. It checks distance sorting, paging and filters as
 * sent, and the offline cache. Each test starts from TestBackend.fresh and a cleared home region
 * preference.
 */
package com.welrenia.sahandafzar.ui.list

import android.os.Looper
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.data.cache.HomeRegionPreference
import com.welrenia.sahandafzar.ui.map.haversineKm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Backend
import stubs.Property
import stubs.Store
import java.time.Duration

/**
 * The rules the listing jobs rest on, through the list's view model against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner::class)
class ListingsRulesTest {
    @Before
    fun fresh() {
        TestBackend.fresh()
        runBlocking { HomeRegionPreference.clear() }
    }

    /** Pumps the main looper until [done] holds (view models run there; requests elsewhere). */
    private fun until(done: () -> Boolean) {
        repeat(1000) {
            // idleFor moves the looper clock on by 10 ms and runs whatever fell due, so delayed
            // work also fires. The loop runs at most 1000 rounds, about 20 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** A list view model with its first page in. */
    private fun firstPage() = PropertyListViewModel().also { m ->
        until { m.uiState.value.items.size == 10 && !m.uiState.value.isLoading }
    }

    @Test
    fun distanceSortOrdersByHaversineDistance() {
        val model = firstPage()
        // from Isfahan: the two Isfahan listings come first, then Kashan, then the Tehran ones
        model.setUserLocation(32.66, 51.67)
        val state = model.uiState.value
        val km = state.items.map { state.distancesKm.getValue(it.id) }
        assertEquals(km.sorted(), km)
        assertEquals(listOf(1008, 1009, 1010), state.items.take(3).map { it.id })
        // The nearest distance equals the haversine from the user to 32.672, 51.684 within 1e-9,
        // so the sort uses that formula's values.
        assertEquals(haversineKm(32.66, 51.67, 32.672, 51.684), km.first(), 1e-9)
    }

    @Test
    fun filtersAndPagingReachTheBackendAsSent() {
        // the list's near-the-end check fires while it is still empty: no page 2 before page 1
        val model = PropertyListViewModel().also { it.loadNextPage() }
        // Asking for a next page before the first one is in starts no page load.
        assertTrue(!model.uiState.value.isLoadingMore)
        until { model.uiState.value.items.size == 10 && !model.uiState.value.isLoading }
        // a listing published since page 1 shifts page 2 by one: it repeats the last listed id
        Store.properties[2001] = Property(2001, 1, "آپارتمان تازه", "", "2025-04-01T10:00:00")
        model.loadNextPage()
        until { !model.uiState.value.hasMore }
        val ids = model.uiState.value.items.map { it.id }
        // Twelve ids, newest first: the repeated id is kept only once, and 2001 is not in the
        // list.
        assertEquals((1012 downTo 1001).toList(), ids)
        // Isfahan province (2), apartments (41): the two in Isfahan city
        model.applyFilters(null, 2, 41)
        // Results come newest first, so 1009 precedes 1008.
        until { model.uiState.value.items.map { it.id } == listOf(1009, 1008) }
        model.setFeaturedOnly(true)
        until { model.uiState.value.items.map { it.id } == listOf(1008) }
        model.onSearchChange("چهارباغ")
        until { model.uiState.value.items.isEmpty() && !model.uiState.value.isLoading }
    }

    @Test
    fun offlineCacheServesTheLastPageWhenTheBackendIsDown() {
        val online = firstPage()
        // The port is kept from the url so the backend restarts where the other tests expect it.
        val port = TestBackend.url.substringAfterLast(':').toInt()
        Backend.stop()
        try {
            val offline = PropertyListViewModel()
            // A new model finds the backend down and shows the cached first page, and it offers no
            // further page.
            until { offline.uiState.value.isFromCache && !offline.uiState.value.isLoading }
            assertEquals(online.uiState.value.items.map { it.id }, offline.uiState.value.items.map { it.id })
            assertTrue(!offline.uiState.value.hasMore)
        } finally {
            Backend.start(port)
        }
    }
}
