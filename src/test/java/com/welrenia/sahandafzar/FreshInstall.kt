/*
 * Puts each UI test at a known start. FreshInstall runs outside the compose rule: before the
 * activity it resets the replacement's data and empties the stored settings, session and home
 * region, and after the test it drains the main looper. enterApp and tab are the shared step and
 * matcher that the UI tests build on from that start.
 */
package com.welrenia.sahandafzar

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import coil.Coil
import coil.ImageLoader
import com.welrenia.sahandafzar.data.cache.HomeRegionPreference
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.settings.settingsDataStore
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Outer rule of a test through MainActivity (`RuleChain.outerRule(FreshInstall()).around(rule)`):
 * the backend replacement up with the seed's state, and settings and session as on a fresh
 * install, since the app's DataStores outlive a test in this JVM.
 */
class FreshInstall : ExternalResource() {
    /**
     * As the outer rule, this runs before the inner compose rule launches the activity, so the
     * activity reads the reset stores.
     */
    override fun before() {
        // fresh also starts the replacement on first use, so the host property is set before any
        // activity exists.
        TestBackend.fresh()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // runBlocking finishes every clear before before() returns.
        runBlocking {
            context.settingsDataStore.edit { it.clear() }
            SessionManager(context).clear()
            HomeRegionPreference.clear()
        }
        // Coil's crossfade times itself by the system clock, which Robolectric holds still: a
        // loaded picture would redraw for ever and the screen would never be idle.
        Coil.setImageLoader(ImageLoader.Builder(context).crossfade(false).build())
    }

    // Runs what the closed activity left queued on the main looper, frame callbacks included,
    // which Robolectric would drop: compose's main dispatcher, its message lost, would hold back
    // later tests' snapshot changes.
    override fun after() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}

/** Waits past the intro splash, skips onboarding when it shows, and waits for the bottom bar. */
fun ComposeTestRule.enterApp() {
    // The splash passes by itself inside the 10 s wait, since this rule's clock runs freely. The
    // click needs the skip button to exist, so callers start from a fresh install, as FreshInstall
    // gives.
    waitUntil(10_000) { onAllNodes(hasText("رد کردن")).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithText("رد کردن").performClick()
    // The list tab's label appearing is the sign that the main screen is up.
    waitUntil(10_000) { onAllNodes(hasText("آگهی‌ها")).fetchSemanticsNodes().isNotEmpty() }
}

/** The bottom bar's item [label] (a screen's title may read the same). */
fun tab(label: String) = hasText(label) and isSelectable()
