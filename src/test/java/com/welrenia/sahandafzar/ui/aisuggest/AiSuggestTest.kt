package com.welrenia.sahandafzar.ui.aisuggest

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.ui.theme.Melk365Theme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.Backend

// The screen on its own until the listing feed, which opens it, is in the host.
@RunWith(RobolectricTestRunner::class)
// tall enough for the form and its results to be laid out at once
@Config(qualifiers = "w400dp-h2400dp")
class AiSuggestTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java)
    private var opened: Int? = null

    @Before
    fun show() {
        TestBackend.fresh()
        activity.setup().get().setContent { Melk365Theme { AiSuggestScreen(onBack = {}, onOpenProperty = { opened = it }) } }
    }

    @After
    fun close() {
        activity.pause().stop().destroy()
    }

    private fun await(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun suggestionsComeRankedAndOpenTheirListing() {
        rule.onNodeWithText("فروش").performClick()
        rule.onNodeWithText("آپارتمان").performClick()
        rule.onNode(hasSetTextAction() and hasText("حداکثر بودجه (تومان)")).performTextReplacement("10000000000")
        rule.onNode(hasSetTextAction() and hasText("توضیح دلخواه (اختیاری)")).performTextReplacement("نزدیک ونک")
        rule.onNodeWithText("پیشنهاد بده").performClick()
        // three flats for sale fit the budget; the one that names Vanak comes first
        await("۳ آگهی از ۱۲ آگهی فعال با معیارهای شما جور است؛ نزدیک‌ترین‌ها اول آمده‌اند.")
        await("در محدوده‌ی بودجه · مرتبط با «ونک»")
        rule.onNodeWithText("آپارتمان ۹۵ متری در ونک").performClick()
        assertEquals(1001, opened)
    }

    @Test
    fun aStaleNonceIsFetchedAgainAndTheRequestRetried() {
        rule.onNodeWithText("زمین").performClick()
        rule.onNodeWithText("پیشنهاد بده").performClick()
        await("زمین ۵۰۰ متری پردیس")
        Backend.expireAiNonces()
        rule.onNodeWithText("انبار / سوله").performClick()
        rule.onNodeWithText("پیشنهاد بده").performClick()
        await("انبار ۶۰۰ متری کاشان")
    }
}
