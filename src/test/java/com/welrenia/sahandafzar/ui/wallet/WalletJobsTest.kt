/*
 * Runs the wallet's jobs end to end. Each test wipes the install, signs in a seed user through
 * TestBackend, launches MainActivity with ActivityScenario, and taps through the account hub to
 * one screen. Assertions check both the UI text and the server-side balances read straight from
 * Store's users, so what is shown and what is kept must agree. Backend's helpers let a test read
 * and settle the last payment, and the zone link is requested over real HTTP. Since the test
 * launches the activity itself, the sign-in always comes first and the scenario is closed
 * afterwards.
 */
package com.welrenia.sahandafzar.ui.wallet

import android.content.Context
import android.view.WindowManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.enterApp
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Backend
import stubs.Store

// The wallet's jobs through MainActivity and the account hub against the backend replacement: the
// wallet and its payments, gift codes, referrals, token transfer and withdrawal, the ad network.
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {
    /**
     * An empty compose rule attaches to whatever activity the test launches, so open() can sign in
     * before MainActivity starts.
     */
    private val rule = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Stays null until open() runs, so closeApp closes only a scenario that was actually launched.
     */
    private var app: ActivityScenario<MainActivity>? = null

    /**
     * The elvis supplies Unit when no scenario exists, which keeps the function's result Unit
     * either way.
     */
    @After
    fun closeApp() = app?.close() ?: Unit

    /**
     * Reads the server's record for userId; getValue throws if the seed has no such user.
     */
    private fun ars(userId: Int) = Store.users.getValue(userId).ars

    /**
     * Signs in as a seed user (2: 120 ARS on the basic plan; 1: 300 ARS), starts the app, opens the
     * account tab and taps each of [path] in turn.
     */
    private fun open(vararg path: String, phone: String = "09130000002") {
        // Signing in before the launch means the first screen already has the session.
        TestBackend.signIn(phone)
        app = ActivityScenario.launch(MainActivity::class.java)
        rule.enterApp()
        rule.onNodeWithText("حساب").performClick()
        // The hub's entries check the session, so wait until it shows the signed-in rows.
        waitFor("ویرایش اطلاعات کاربری")
        // Each entry is awaited, then scrolled into view before the tap, since later entries can
        // sit below the fold at the default screen size.
        path.forEach {
            waitFor(it)
            rule.onNodeWithText(it).performScrollTo().performClick()
        }
    }

    /** Waits for [text]; the payment dialog's polls are 2 s apart, so the clock is moved on meanwhile. */
    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        // Each check moves the test clock 500 ms, so every four checks cover one 2 s poll
        // interval.
        rule.mainClock.advanceTimeBy(500)
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits until the screen's list can be scrolled to [text], further down. */
    private fun waitScrolledTo(text: String) = rule.waitUntil(10_000) { runCatching { scrollTo(text) }.isSuccess }

    /**
     * Finds the editable node whose text contains label.
     */
    private fun field(label: String): SemanticsNodeInteraction = rule.onNode(hasSetTextAction() and hasText(label, substring = true))

    /**
     * Assumes a single scrollable node; onNode fails if there are none or several.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))

    @Test
    fun aPaymentStaysUnpaidUntilTheTestMarksItPaidAndOnlyThenSucceeds() {
        open("کیف پول و اشتراک")
        waitFor("۱۲۰ توکن")
        rule.onNodeWithText("پلن فعلی: پایه", substring = true).assertExists()
        // A token pack: the gateway's stand-in takes no money, so the dialog gives up unpaid.
        scrollTo("۱۰۰ توکن ارس")
        rule.onNodeWithText("100,000 تومان").performClick()
        waitFor("نتیجه‌ی پرداخت هنوز مشخص نشده")
        // Records this unfinished payment's authority, so the later plan purchase can be shown to
        // create a different one.
        val unpaid = Backend.lastPayment()
        rule.onNodeWithText("بستن").performClick()
        // Left unpaid, the seed balance of 120 is untouched.
        assertEquals(120.0, ars(2), 0.0)
        // The gold plan: pending while the dialog polls, until the test's own call marks it paid.
        val buyGold = hasText("خرید این پلن") and hasParent(hasAnyChild(hasText("طلایی")))
        rule.onNode(hasScrollAction()).performScrollToNode(buyGold)
        rule.onNode(buyGold).performClick()
        waitFor("در حال بررسی نتیجه پرداخت")
        // !! fails the test here if no payment was recorded.
        val authority = Backend.lastPayment()!!
        assertNotEquals(unpaid, authority)
        // While the payment is pending, the plan stays basic; nothing changes before markPaid.
        assertEquals("basic", Store.users.getValue(2).planSlug)
        Backend.markPaid(authority)
        waitFor("پرداخت با موفقیت انجام شد.")
        rule.onNodeWithText("بستن").performClick()
        // The plan and its 400-token bonus are in force once paid.
        rule.onNode(hasScrollAction()).performScrollToIndex(0)
        waitFor("پلن فعلی: طلایی")
        // 120 + 400 = 520.
        waitFor("۵۲۰ توکن")
    }

    @Test
    fun aGiftCodeRedeemsOnce() {
        open("کد هدیه")
        waitFor("فعال‌سازی کد")
        field("کد هدیه").performTextInput("ONCE30")
        rule.onNodeWithText("فعال‌سازی کد").performClick()
        // 120 + 30 = 150 after the first redemption.
        waitFor("۳۰ توکن ارس به کیف پول شما اضافه شد.")
        rule.onNodeWithText("موجودی توکن شما: ۱۵۰").assertExists()
        // The code is still in the field, so this tap retries the same code.
        rule.onNodeWithText("فعال‌سازی کد").performClick()
        waitFor("این کد هدیه را قبلاً فعال کرده‌اید.")
        // The refused second try leaves the balance at 150.
        assertEquals(150.0, ars(2), 0.0)
    }

    @Test
    fun referralShowsMyLinkAppliesAFriendsCodeAndInvitesBySms() {
        open("دعوت دوستان")
        // The user's own code appears inside the share link.
        waitFor("?ref=REF015838")
        // User 1's code: user 1 gets the bonus, and the entry goes once referred.
        field("کد معرف").performTextInput("REF007919")
        rule.onNodeWithText("ثبت").performClick()
        waitFor("کد دعوت ثبت شد")
        rule.onNodeWithText("متوجه شدم").performClick()
        // Waits for the referral-code entry to disappear rather than appear.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("کد معرف دارید؟")).fetchSemanticsNodes().isEmpty() }
        // 300 + 20 = 320, so the bonus is 20.
        assertEquals(320.0, ars(1), 0.0)
        field("شماره موبایل دوست").performTextInput("09351112233")
        rule.onNodeWithContentDescription("ارسال پیامک دعوت").performClick()
        waitFor("دعوت‌نامه برای ۰۹۳۵۱۱۱۲۲۳۳ ارسال شد.")
    }

    @Test
    fun aTransferMovesTheAmountAndRefusesMoreThanTheBalance() {
        open("کیف پول و اشتراک", "انتقال توکن")
        // The user's own wallet code is shown before any recipient is entered.
        waitFor("W015838")
        field("کد کاربری گیرنده").performTextInput("W007919")
        rule.onNodeWithText("بررسی").performClick()
        waitFor("گیرنده: املاک ونک")
        field("مبلغ").performTextInput("50")
        rule.onNodeWithText("ارسال توکن").performScrollTo().performClick()
        rule.onNodeWithText("تأیید و ارسال").performClick()
        waitFor("۵۰ توکن به املاک ونک منتقل شد.")
        // 50 plus the 1% fee leave user 2; 50 reach user 1.
        assertEquals(69.5, ars(2), 0.0)
        assertEquals(350.0, ars(1), 0.0)
        rule.onNodeWithText("متوجه شدم").performClick()
        waitFor("موجودی: ۶۹.۵۰ توکن")
        // 100 and its fee are more than the 69.5 left: refused, and nothing moves.
        rule.onNodeWithText("بررسی").performClick()
        waitFor("گیرنده: املاک ونک")
        // Replacing the text makes the amount exactly 100 whatever the field still holds.
        field("مبلغ").performTextReplacement("100")
        rule.onNodeWithText("ارسال توکن").performScrollTo().performClick()
        rule.onNodeWithText("تأیید و ارسال").performClick()
        waitFor("موجودی کافی نیست")
        // Both balances are as before the refused transfer.
        assertEquals(69.5, ars(2), 0.0)
        assertEquals(350.0, ars(1), 0.0)
    }

    @Test
    fun aWithdrawalHoldsTheTokensAndIsListedAsPending() {
        open("کیف پول و اشتراک", "برداشت توکن به حساب بانکی", phone = "09120000001")
        waitFor("موجودی: ۳۰۰ توکن")
        field("مبلغ").performTextInput("150")
        field("شماره شبا").performTextInput("IR120120000000001234567890")
        field("نام صاحب حساب").performTextInput("املاک ونک")
        rule.onNodeWithText("ثبت درخواست برداشت").performScrollTo().performClick()
        waitFor("درخواست برداشت ثبت شد")
        rule.onNodeWithText("متوجه شدم").performClick()
        // 300 − 150: the tokens are held as soon as the request is made.
        waitFor("موجودی: ۱۵۰ توکن")
        // The pending entry is further down the list, reached by scrolling once it has loaded.
        waitScrolledTo("در انتظار بررسی")
        assertEquals(150.0, ars(1), 0.0)
        // screenshots are blocked while the screen shows, and again allowed back on the hub
        assertTrue(secureWindow())
        // Two back presses leave the withdrawal screen and then the wallet, reaching the hub.
        repeat(2) { app!!.onActivity { it.onBackPressedDispatcher.onBackPressed() } }
        waitFor("ویرایش اطلاعات کاربری")
        assertFalse(secureWindow())
    }

    private fun secureWindow(): Boolean {
        var flags = 0
        // onActivity runs on the activity's thread, so the flags are copied out through the
        // captured local.
        app!!.onActivity { flags = it.window.attributes.flags }
        // Infix and binds tighter than !=, so this reads (flags and FLAG_SECURE) != 0.
        return flags and WindowManager.LayoutParams.FLAG_SECURE != 0
    }

    @Test
    fun adNetworkCampaignAiTextZonePreviewAndAClickThatPaysThePublisher() {
        open("شبکه‌ی تبلیغاتی")
        waitFor("مغازه ۳۰ متری ونک")
        // Advertiser: a campaign on the first listing, 5 a click within a budget of 20, and its AI text.
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        // onFirst ties each edit to the first listing's card, since every card has the same
        // labels.
        rule.onAllNodes(hasSetTextAction() and hasText("هزینه‌ی هر کلیک")).onFirst().performTextReplacement("5")
        rule.onAllNodes(hasSetTextAction() and hasText("بودجه")).onFirst().performTextReplacement("20")
        rule.onAllNodesWithText("ذخیره").onFirst().performScrollTo().performClick()
        // Confirms the campaign was saved as active, with 0 of the 20 spent.
        waitFor("فعال • خرج‌شده ۰ از ۲۰ توکن")
        rule.onAllNodesWithText("🤖 تولید با هوش مصنوعی").onFirst().performScrollTo().performClick()
        // Generated text containing the listing's size has appeared.
        waitFor("۳۰ متر •")
        // Publisher: a zone, its link, and the preview of the campaign it would show.
        rule.onNodeWithText("ناشر").performClick()
        field("عنوان زون").performTextInput("کانال تلگرام")
        rule.onNodeWithText("ساخت زون").performScrollTo().performClick()
        // The zone's link shows in the list once the zone is built.
        waitScrolledTo("/ad/")
        rule.onNodeWithText("پیش‌نمایش آگهی").performScrollTo().performClick()
        waitFor("بستن پیش‌نمایش")
        // A visitor follows the link: the advertiser pays 5 and the publisher (here the same user) earns 60%.
        val isLink = SemanticsMatcher("the zone's link") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith("http") && "/ad/" in it.text }
        }
        rule.onNode(hasScrollAction()).performScrollToNode(isLink)
        // The link's text is read from the node's semantics, so it can be requested directly.
        val link = rule.onNode(isLink).fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        val click = URL(link).openConnection() as HttpURLConnection
        // Redirects aren't followed, so the 302 itself is seen rather than its target.
        click.instanceFollowRedirects = false
        assertEquals(302, click.responseCode)
        // 120 − 5 + 3 (60% of 5) = 118, since user 2 is both advertiser and publisher.
        assertEquals(118.0, ars(2), 0.0)
        // Paused, the zone's link leads nowhere.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        // Waits until the switch reads off before the link is requested again.
        rule.waitUntil(10_000) { runCatching { rule.onNode(isToggleable()).assertIsOff() }.isSuccess }
        assertEquals(404, (URL(link).openConnection() as HttpURLConnection).responseCode)
        // Back in, the publisher tab shows the click and its earning.
        rule.onNodeWithContentDescription("بازگشت").performClick()
        rule.onNodeWithText("شبکه‌ی تبلیغاتی").performScrollTo().performClick()
        waitFor("ناشر")
        rule.onNodeWithText("ناشر").performClick()
        // 60% of the 5 paid for the click is 3, listed as the publisher's earning.
        waitScrolledTo("+۳ ارس")
    }
}
