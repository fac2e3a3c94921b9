package com.welrenia.sahandafzar

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    @Test
    fun freshStartShowsOnboardingThenTheListTabWithTheBottomBar() {
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("رد کردن")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("به ملک۳۶۵ خوش آمدید").assertExists()
        rule.onNodeWithText("رد کردن").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("آگهی‌ها")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("آگهی‌ها").assertIsSelected()
        rule.onNodeWithText("حساب").assertExists()
    }

    @Test
    fun tabSwitchesKeepOneCopyOfEachTabAboveTheList() {
        rule.enterApp()
        listOf("علاقه‌مندی‌ها", "پیام‌ها", "علاقه‌مندی‌ها", "حساب", "پیام‌ها").forEach {
            // the tab itself: a screen's title may repeat its label
            rule.onNode(hasText(it) and isSelectable()).performClick()
            rule.onNode(hasText(it) and isSelectable()).assertIsSelected()
        }
        // Back from any tab returns to the list, and back from the list leaves the app.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("آگهی‌ها").assertIsSelected()
        assertFalse(rule.activity.isFinishing)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(rule.activity.isFinishing)
    }
}
