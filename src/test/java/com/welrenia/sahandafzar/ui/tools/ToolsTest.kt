package com.welrenia.sahandafzar.ui.tools

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.ui.aisuggest.AiSuggestScreen
import com.welrenia.sahandafzar.ui.areasuggest.AreaSuggestScreen
import com.welrenia.sahandafzar.ui.theme.Melk365Theme
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
// tall enough for each form and its results to be laid out at once
@Config(qualifiers = "w400dp-h2400dp")
class ToolsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun backend() = TestBackend.fresh()

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java)

    @After
    fun close() {
        activity.pause().stop().destroy()
    }

    private fun show(content: @Composable () -> Unit) {
        activity.setup().get().setContent { Melk365Theme { content() } }
    }

    private fun type(label: String, text: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    /** Waits for [text] to come from the server. */
    private fun await(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aiSuggestionsComeRankedAndOpenTheirListing() {
        var opened: Int? = null
        show { AiSuggestScreen(onBack = {}, onOpenProperty = { opened = it }) }
        rule.onNodeWithText("فروش").performClick()
        rule.onNodeWithText("آپارتمان").performClick()
        type("حداکثر بودجه (تومان)", "10000000000")
        type("توضیح دلخواه (اختیاری)", "نزدیک ونک")
        rule.onNodeWithText("پیشنهاد بده").performClick()
        // three flats for sale fit the budget; the one that names Vanak comes first
        await("۳ آگهی از ۱۲ آگهی فعال با معیارهای شما جور است؛ نزدیک‌ترین‌ها اول آمده‌اند.")
        await("در محدوده‌ی بودجه · مرتبط با «ونک»")
        rule.onNodeWithText("آپارتمان ۹۵ متری در ونک").performClick()
        assertEquals(1001, opened)
    }

    @Test
    fun aStaleNonceIsFetchedAgainAndTheRequestRetried() {
        show { AiSuggestScreen(onBack = {}, onOpenProperty = {}) }
        rule.onNodeWithText("زمین").performClick()
        rule.onNodeWithText("پیشنهاد بده").performClick()
        await("زمین ۵۰۰ متری پردیس")
        Backend.expireAiNonces()
        rule.onNodeWithText("انبار / سوله").performClick()
        rule.onNodeWithText("پیشنهاد بده").performClick()
        await("انبار ۶۰۰ متری کاشان")
    }

    @Test
    fun areasAreRankedByWhatTheBudgetBuys() {
        show { AreaSuggestScreen(onBack = {}) }
        type("بودجه (تومان)", "10000000000")
        type("متراژ (متر مربع)", "100")
        rule.onNodeWithText("آپارتمان").performClick()
        rule.onNodeWithText("پیدا کردن مناطق مناسب").performClick()
        await("بر اساس ۴ آگهی در ۳ شهر؛ ۲ شهر در بودجه‌ی شماست.")
        // Tehran's flats average 108,333,333 a m², so 100 m² needs more than the budget
        await("امتیاز ۹۲")
        await("۱۰۸٬۳۳۳٬۳۳۳ تومان")
    }

    @Test
    fun convertsDepositAndRentTypedInPersianAndLatinDigits() {
        show { RentDepositCalculatorScreen(onBack = {}) }
        // deposit 50,000,000 in Persian digits, rent 1,000,000 in Latin digits, at the default 3%
        rule.onNode(hasSetTextAction() and hasText("ودیعه‌ی فعلی")).performTextInput("۵۰۰۰۰۰۰۰")
        rule.onNode(hasSetTextAction() and hasText("اجاره‌ی ماهانه‌ی فعلی")).performTextInput("1000000")
        // rent to deposit: 1,000,000 / 3% = 33,333,333 + 50,000,000
        rule.onNodeWithText("کل معادل اجاره‌ای شما: ۸۳٬۳۳۳٬۳۳۳ تومان").assertExists()
        rule.onNodeWithText("۲۵٬۰۰۰٬۰۰۰ تومان").assertExists()
        // deposit to rent: (83,333,333 - 25,000,000) * 3% = 1,749,999.99, rounded
        rule.onNodeWithText("۱٬۷۵۰٬۰۰۰ تومان").assertExists()
    }
}
