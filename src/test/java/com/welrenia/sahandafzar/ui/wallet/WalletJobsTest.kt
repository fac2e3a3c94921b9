package com.welrenia.sahandafzar.ui.wallet

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasScrollAction
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.melk365Routes
import com.welrenia.sahandafzar.ui.theme.Melk365Theme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.Backend
import stubs.Store

// The wallet's jobs (issue 10) through the app's route table against the backend replacement:
// the screens open as the host's routes, on a host holding that same table.
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {
    private val rule = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var nav: NavHostController

    /** Signs in as a seed user (2: 120 ARS on the basic plan; 1: 300 ARS) and opens [route]. */
    private fun open(route: String, phone: String = "09130000002") {
        runBlocking {
            val auth = AuthRepository()
            auth.requestOtp(phone)
            val user = (auth.verifyOtp(phone, Backend.lastOtp(phone)!!) as ApiResult.Success).data
            SessionManager(context).save(user.token, user.displayName, phone)
        }
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Melk365Theme {
                val sessionManager = remember { SessionManager(context) }
                val session = sessionManager.session.collectAsState(null)
                nav = rememberNavController()
                NavHost(nav, startDestination = "roadmap") {
                    melk365Routes(nav, sessionManager, session, SettingsManager(context))
                }
            }
        }
        rule.waitForIdle()
        rule.runOnIdle { nav.navigate(route) }
        waitFor("")
    }

    /** Waits for [text]; the payment dialog's polls are 2 s apart, so the clock is moved on meanwhile. */
    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.mainClock.advanceTimeBy(500)
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun scrollTo(text: String) =
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))

    @Test
    fun aPaymentStaysUnpaidUntilTheTestMarksItPaidAndOnlyThenSucceeds() {
        open("wallet?reason=plan_limit")
        waitFor("۱۲۰ توکن")
        rule.onNodeWithText("به سقف آگهی‌های پلن فعلی‌تان رسیده‌اید", substring = true).assertExists()
        rule.onNodeWithText("پلن فعلی: پایه", substring = true).assertExists()
        // A token pack: the gateway's stand-in takes no money, so the dialog gives up unpaid.
        scrollTo("۱۰۰ توکن ارس")
        rule.onNodeWithText("100,000 تومان").performClick()
        waitFor("نتیجه‌ی پرداخت هنوز مشخص نشده")
        val unpaid = Backend.lastPayment()
        rule.onNodeWithText("بستن").performClick()
        assertEquals(120.0, Store.users.getValue(2).ars, 0.0)
        // The gold plan: pending while the dialog polls, until the test's own call marks it paid.
        scrollTo("خرید توکن")
        rule.onAllNodesWithText("خرید این پلن").onLast().performClick()
        waitFor("در حال بررسی نتیجه پرداخت")
        val authority = Backend.lastPayment()!!
        assertNotEquals(unpaid, authority)
        assertEquals("basic", Store.users.getValue(2).planSlug)
        Backend.markPaid(authority)
        waitFor("پرداخت با موفقیت انجام شد.")
        rule.onNodeWithText("بستن").performClick()
        // The plan and its 400-token bonus are in force once paid.
        rule.onNode(hasScrollAction()).performScrollToIndex(0)
        waitFor("پلن فعلی: طلایی")
        waitFor("۵۲۰ توکن")
    }
}
