package com.welrenia.sahandafzar.ui.submit

import com.welrenia.sahandafzar.data.repository.SavedSearchRepository
import org.robolectric.shadows.ShadowToast
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isSelected
import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.repository.MonetizationRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.enterApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.Backend

// The owner's jobs (submit, edit, my listings, stats, add-ons, saved searches) through MainActivity
// and the host against the backend replacement.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MyListingsTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    private fun <T> ApiResult<T>.data(): T = (this as ApiResult.Success).data

    /** Signs [phone] in against the backend and stores the session as the login screen would. */
    private fun signIn(phone: String): String = runBlocking {
        val auth = AuthRepository()
        auth.requestOtp(phone).data()
        val user = auth.verifyOtp(phone, Backend.lastOtp(phone)!!).data()
        SessionManager(context).save(user.token, user.displayName, phone)
        user.token
    }

    private fun waitFor(matcher: SemanticsMatcher) = rule.waitUntil(10_000) {
        ShadowLooper.idleMainLooper()
        rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring = substring))

    private fun openAccountItem(label: String) {
        rule.onNodeWithText("حساب").performClick()
        waitForText(label)
        rule.onAllNodesWithText(label).onFirst().performScrollTo().performClick()
    }

    @Test
    fun myPropertiesListsOpensStatsAndDeletes() {
        rule.enterApp()
        val token = signIn("09120000001")
        runBlocking { repeat(3) { MonetizationRepository().trackPropertyView(1006, null) } }
        openAccountItem("ملک‌های من")
        waitForText("ویلا ۲۵۰ متری پردیس")
        rule.onNodeWithText("۴ آگهی، ۴ منتشرشده، ۳ بازدید").assertExists()
        // the newest listing's stats: its three views today
        rule.onAllNodesWithText("آمار").onFirst().performClick()
        waitForText("بازدید کل")
        assertEquals(2, rule.onAllNodesWithText("۳").fetchSemanticsNodes().size)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitForText("ویلا ۲۵۰ متری پردیس")
        rule.onAllNodesWithText("حذف").onFirst().performClick()
        rule.onNodeWithText("این آگهی برای همیشه حذف می‌شود. مطمئن هستید؟").assertExists()
        rule.onAllNodesWithText("حذف").onLast().performClick()
        waitForText("۳ آگهی", substring = true)
        rule.onNodeWithText("ویلا ۲۵۰ متری پردیس").assertDoesNotExist()
        val mine = runBlocking { MonetizationRepository().getMyProperties(token).data().map { it.id } }
        assertEquals(listOf(1003, 1002, 1001), mine)
    }

    @Test
    fun savedSearchIsCreatedToggledRunAndDeleted() {
        rule.enterApp()
        val token = signIn("09121112233")
        openAccountItem("هشدارهای من")
        waitForText("هنوز هشداری نساخته‌اید", substring = true)
        rule.onNodeWithText("هشدار جدید", useUnmergedTree = true).performClick()
        waitForText("ذخیره\u200cی هشدار")
        rule.onNodeWithText("فروش").performClick()
        rule.onNodeWithText("آپارتمان").performClick()
        rule.onNodeWithText("استان").performClick()
        rule.onNodeWithText("تهران").performClick()
        rule.onNodeWithText("حداکثر بودجه (تومان)").performTextInput("10000000000")
        rule.onNodeWithText("ذخیره\u200cی هشدار").performScrollTo().performClick()
        waitForText("آپارتمان برای فروش در تهران")
        assertEquals("جست\u200cوجو ذخیره شد.", ShadowToast.getTextOfLatestToast())
        // apartments for sale in Tehran province within the budget: 1001 alone
        rule.onNodeWithText("۱ آگهی پیدا شده").assertExists()
        val repo = SavedSearchRepository()
        rule.onNodeWithText("روزانه").performClick()
        rule.onNode(isToggleable()).performClick()
        waitFor(isToggleable() and isOff())
        waitFor(hasText("روزانه") and isSelected())
        runBlocking { repo.getSearches(token).data().single() }.let { assertEquals(listOf(false, "daily"), listOf(it.isActive, it.frequency)) }
        // a new match found by running it now
        runBlocking { MonetizationRepository().submitProperty(token, mapOf("title" to "آپارتمان نو", "type" to "sell",
            "property_kind" to "apartment", "province" to "1", "city" to "پردیس", "price" to "5.0E9"), emptyList()).data() }
        rule.onNodeWithText("بررسی الان").performClick()
        waitForText("۲ آگهی پیدا شده", substring = true)
        assertEquals("۱ آگهی تازه پیدا شد.", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("حذف").performClick()
        waitForText("هنوز هشداری نساخته‌اید", substring = true)
        assertEquals(emptyList<Any>(), runBlocking { repo.getSearches(token).data() })
    }
}
