/*
 * Checks the host's shell through MainActivity, each test starting from FreshInstall's state. A
 * first launch shows onboarding and then lands on the list tab. Switching tabs and pressing back
 * keeps a single entry per tab above the list. A due rate-us prompt whose support choice is
 * token-gated sends a signed-out user to login, records the decline, and unwinds back to the list.
 */
package com.welrenia.sahandafzar

import android.content.Context
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.data.settings.RateUsStatus
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.data.settings.settingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The start path and the host's shell, through MainActivity against the backend replacement.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The compose rule is not a rule field itself; the chain wraps it, so FreshInstall's reset
     * runs before it launches the activity.
     */
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    @Test
    fun freshStartShowsOnboardingThenTheListTabWithTheBottomBar() {
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("رد کردن")).fetchSemanticsNodes().isNotEmpty() }
        // The welcome text is checked once the skip button exists, as both belong to the
        // onboarding page.
        rule.onNodeWithText("به ملک۳۶۵ خوش آمدید").assertExists()
        rule.onNodeWithText("رد کردن").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("آگهی‌ها")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(tab("آگهی‌ها")).assertIsSelected()
        rule.onNode(tab("حساب")).assertExists()
    }

    @Test
    fun tabSwitchesKeepOneCopyOfEachTabAboveTheList() {
        rule.enterApp()
        // Each tab is visited more than once; if every click pushed a new entry, the single back
        // press below would not reach the list.
        listOf("علاقه‌مندی‌ها", "پیام‌ها", "علاقه‌مندی‌ها", "حساب", "پیام‌ها").forEach {
            rule.onNode(tab(it)).performClick()
            rule.onNode(tab(it)).assertIsSelected()
        }
        // Back from any tab returns to the list, and back from the list leaves the app.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNode(tab("آگهی‌ها")).assertIsSelected()
        // isFinishing stays false after the first back press, so the app handled it, and turns
        // true only when back leaves the list.
        assertFalse(rule.activity.isFinishing)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun rateUsSupportOpensAGatedRouteThatSendsALoggedOutUserToLogin() {
        // the third open, three days after the first: the prompt is due on the list
        val settings = ApplicationProvider.getApplicationContext<Context>().settingsDataStore
        runBlocking {
            settings.edit {
                // The keys are written raw, so they must match the names the settings code reads.
                // 3 * 86_400_000 is 259 200 000 ms, three days back from now.
                it[intPreferencesKey("app_open_count")] = 2
                it[longPreferencesKey("first_launch_at")] = System.currentTimeMillis() - 3 * 86_400_000L
            }
        }
        rule.enterApp()
        // The two taps answer the prompt and then pick support; the decline is what the DataStore
        // check below reads back.
        rule.onNodeWithText("نظری ندارم").performClick()
        rule.onNodeWithText("حمایت از طراح و سازنده").performClick()
        // support_tickets/new is token-gated: the gate swaps it for login
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("دریافت کد تایید")).fetchSemanticsNodes().isNotEmpty() }
        // A new SettingsManager reads the same DataStore as the app, so its flow shows the status
        // the prompt wrote. The check is polled because the write lands asynchronously.
        val rateUs = SettingsManager(rule.activity).rateUsState
        rule.waitUntil(5_000) { runBlocking { rateUs.first() }.status == RateUsStatus.DECLINED }
        // Back from login lands on the list, not on the gated route, and the login button is gone.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNode(tab("آگهی‌ها")).assertIsSelected()
        rule.onNodeWithText("دریافت کد تایید").assertDoesNotExist()
    }
}
