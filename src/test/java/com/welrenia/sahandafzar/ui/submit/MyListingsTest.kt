package com.welrenia.sahandafzar.ui.submit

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
import org.robolectric.shadows.ShadowLooper
import stubs.Backend

// The owner's jobs (submit, edit, my listings, stats, add-ons, saved searches) through MainActivity
// and the host against the backend replacement.
@RunWith(RobolectricTestRunner::class)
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

    private fun waitForText(text: String, substring: Boolean = false) = rule.waitUntil(10_000) {
        ShadowLooper.idleMainLooper()
        rule.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }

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
}
