/*
 * Walks the account area through MainActivity against the in-process replacement: OTP login, typed
 * or read from a retrieved SMS; the hub's profile, theme, support and logout; profile editing with
 * an avatar upload; device sessions and account deletion; settings toggles and legal pages; and
 * the about, app info, roadmap and site review screens. Each test starts from FreshInstall's
 * reset, with location and notification permissions granted up front so that no system prompt
 * blocks the screen. Results are checked on screen and also in the stored session or the
 * replacement's Store. A token's validity is checked by calling getMe, which fails once the
 * session is revoked.
 */
package com.welrenia.sahandafzar.ui.auth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.data.model.OtpRequestBody
import com.welrenia.sahandafzar.data.model.OtpVerifyBody
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.enterApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.Backend
import stubs.Store
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

// The account's jobs through MainActivity and the navigation host, against the backend
// replacement in-process.
// A phone-sized screen, so that screens that don't scroll fit whole.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val sessions by lazy { SessionManager(app) }
    /**
     * phone and name belong to the same seed user, so signing in with phone shows name in the hub.
     */
    private val phone = "09130000002"
    private val name = "سارا محمدی"

    @Before
    fun grantPermissions() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
        )
    }

    /**
     * The first value of the session flow, null when nothing is stored.
     */
    private fun stored() = runBlocking { sessions.session.first() }

    private fun waitFor(matcher: SemanticsMatcher) =
        rule.waitUntil(5000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private fun waitFor(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    /**
     * Each poll first lets compose settle, so the check sees the state after pending
     * recompositions.
     */
    private fun waitUntil(condition: () -> Boolean) = rule.waitUntil(5000) { rule.waitForIdle(); condition() }

    /**
     * Scrolling first brings items below the visible area into reach; performScrollTo throws when
     * the node has no scrollable ancestor, so tap only serves nodes inside scrolling screens.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /** A token of a sign-in from another device, straight through the API. */
    private fun otherDeviceToken(): String = runBlocking {
        // The other device signs in straight through NetworkModule.api, under the device name the
        // security screen later waits for, so its session becomes a separate row; the double !!
        // throws if the server gives no token.
        NetworkModule.api.requestOtp(OtpRequestBody(phone))
        NetworkModule.api.verifyOtp(OtpVerifyBody(phone, Backend.lastOtp(phone)!!, "تبلت")).body()!!.token!!
    }

    /** Signs this device in as the seed's user, as the login screen would, and opens the hub. */
    private fun signedIn() {
        // The session is stored before the hub opens, so the hub reads it as signed in.
        TestBackend.signIn(phone)
        rule.enterApp()
        rule.onNodeWithText("حساب").performClick()
        waitFor(name)
    }

    /** On the login screen: the phone, and the code asked for. */
    private fun requestCodeOnTheScreen() {
        rule.onNode(hasSetTextAction() and hasText("شماره موبایل")).performTextInput(phone)
        rule.onNodeWithText("دریافت کد تایید").performClick()
        waitFor("کد تایید به $phone ارسال شد.")
    }

    /** On the login screen: the phone, then [code] (by default the one the replacement issued). */
    private fun logInOnTheScreen(code: () -> String = { Backend.lastOtp(phone)!! }) {
        requestCodeOnTheScreen()
        // The resend countdown's presence shows that the code was requested and the screen moved
        // on to code entry.
        rule.onNodeWithText("ارسال مجدد کد تا", substring = true).assertExists()
        rule.onNode(hasSetTextAction() and hasText("کد تایید")).performTextInput(code())
        rule.onNodeWithText("تایید و ورود").performClick()
    }

    private fun openLoginFromTheHub() {
        rule.enterApp()
        rule.onNodeWithText("حساب").performClick()
        tap("ورود / ثبت نام")
    }

    @Test
    fun loginWithTheIssuedCodeStoresTheSessionAndTheHubShowsTheName() {
        openLoginFromTheHub()
        logInOnTheScreen()
        waitFor(name)
        rule.onNodeWithText(phone).assertExists()
        val session = stored()!!
        assertEquals(listOf(name, phone), listOf(session.displayName, session.phone))
        // getMe succeeding with the stored token shows it is a live server token, not only local
        // state.
        assertTrue(AuthRepository().let { runBlocking { it.getMe(session.token) } } is ApiResult.Success)
    }

    @Test
    fun theCodeInTheRetrievedSmsSignsInWithoutTyping() {
        openLoginFromTheHub()
        requestCodeOnTheScreen()
        // Play services delivers the message as the system does; the code is never typed
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
        // The message carries the issued code inside free text, so the screen has to pull the code
        // out of the message by itself.
        app.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> ملک۳۶۵: کد ورود شما ${Backend.lastOtp(phone)}\nFA+9qCX9VSu"),
            SmsRetriever.SEND_PERMISSION
        )
        waitFor(name)
        assertEquals(phone, stored()!!.phone)
    }

    @Test
    fun wrongCodeShowsTheServersMessageAndStoresNothing() {
        openLoginFromTheHub()
        // Choosing between two fixed codes always gives one that differs from the issued code.
        logInOnTheScreen { if (Backend.lastOtp(phone) == "00000") "11111" else "00000" }
        waitFor("کد تایید اشتباه است.")
        // A failed verify leaves no session stored.
        assertNull(stored())
    }

    @Test
    fun accountHubShowsTheProfileVersionAndSupportAndLogsOut() {
        signedIn()
        // Scrolling to the version text both checks that it exists and brings the lower items into
        // reach.
        rule.onNodeWithText("نسخه برنامه 1.6.4").performScrollTo()
        tap("حالت شب")
        // The theme mode is compared by its enum name.
        waitUntil { runBlocking { SettingsManager(app).themeMode.first() }.name == "DARK" }
        // the seed's support mode is "both" with a phone: the user chooses, here the call
        tap("تماس با پشتیبانی")
        waitFor("تماس تلفنی")
        rule.onNodeWithText("تماس تلفنی").performClick()
        // Robolectric records the dial intent instead of starting it, and nextStartedActivity
        // removes it from the queue.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:02100000000"), listOf(dial.action, dial.dataString))
        tap("خروج از حساب")
        waitFor("ورود / ثبت نام")
        // Logging out clears the stored session as well as the screen.
        assertNull(stored())
    }

    @Test
    fun editProfileSavesTheNameAndUploadsTheAvatar() {
        signedIn()
        tap("ویرایش اطلاعات کاربری")
        // the field fills in once the stored session is read
        waitFor(hasSetTextAction() and hasText(name))
        rule.onNode(hasSetTextAction() and hasText(name)).performTextReplacement("سارا محمدی‌نیا")
        // the photo picker answers with an image file
        rule.onNodeWithContentDescription("تغییر عکس پروفایل", useUnmergedTree = true).performClick()
        rule.onNodeWithText("انتخاب عکس").performClick()
        // A real 900×600 PNG in a temp file, written with the JVM's ImageIO, so the upload carries
        // valid image bytes.
        val image = File.createTempFile("avatar", ".png").apply { ImageIO.write(BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB), "png", this) }
        val activity = shadowOf(rule.activity)
        // Robolectric records the picker launch; receiveResult answers that same request with
        // RESULT_OK and the file's URI.
        val request = activity.nextStartedActivityForResult
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // The avatar uploads on selection, before saving, so the stored session gets its URL
        // before the save button is pressed.
        waitUntil { stored()?.avatarUrl != null }
        rule.onNodeWithText("ذخیره تغییرات").performClick()
        waitFor("حساب کاربری")
        rule.onNodeWithText("سارا محمدی‌نیا").assertExists()
        assertEquals("سارا محمدی‌نیا", stored()!!.displayName)
        // getMe returning an avatar URL shows that the upload reached the server.
        assertTrue(runBlocking { AuthRepository().getMe(stored()!!.token) }.let { (it as ApiResult.Success).data.avatarUrl } != null)
    }

    @Test
    fun securityRevokesAnotherDeviceAndRequestsThenCancelsDeletion() {
        val other = otherDeviceToken()
        signedIn()
        tap("امنیت و مدیریت داده")
        waitFor("تبلت")
        // The current device's row is marked, so the list shows both sessions.
        rule.onNodeWithText("(این دستگاه)", substring = true).assertExists()
        // the other device's row comes first, as it signed in first
        rule.onAllNodesWithText("خروج")[0].performClick()
        // The last node with this label is the confirm button of the dialog the first tap opened.
        rule.onAllNodesWithText("خروج").onLast().performClick()
        // Waiting for the other device's name to vanish shows that the list reloaded after the
        // revocation.
        waitUntil { rule.onAllNodesWithText("تبلت").fetchSemanticsNodes().isEmpty() }
        assertTrue(runBlocking { AuthRepository().getMe(other) } is ApiResult.Error)
        // This device's session survives revoking another device.
        assertNotNull(stored())
        // account deletion: request with a reason, then cancel
        tap("درخواست حذف حساب کاربری")
        rule.onNode(hasSetTextAction()).performTextInput("دیگر لازم ندارم")
        tap("ثبت درخواست")
        waitFor("لغو درخواست حذف")
        // The reason is read from the replacement's Store, from the single user with this phone.
        assertEquals("دیگر لازم ندارم", Store.users.values.single { it.phone == phone }.deletionReason)
        tap("لغو درخواست حذف")
        waitFor("درخواست حذف حساب کاربری")
        val status = runBlocking { AuthRepository().getAccountStatus(stored()!!.token) }
        // deletionPending false after the cancel shows that the server cleared the request.
        assertEquals(false, (status as ApiResult.Success).data.deletionPending)
    }

    @Test
    fun revokingThisDeviceClearsTheLocalSession() {
        signedIn()
        val token = stored()!!.token
        tap("امنیت و مدیریت داده")
        waitFor("(این دستگاه)", substring = true)
        // With a single session there is a single button with this label.
        rule.onNodeWithText("خروج").performClick()
        // Revoking this device asks a confirmation that names it before anything is cleared.
        rule.onNodeWithText("خروج از این دستگاه").assertExists()
        rule.onAllNodesWithText("خروج").onLast().performClick()
        waitFor("ورود / ثبت نام")
        assertNull(stored())
        // The server refuses the old token too, so the revoke reached the backend, not just local
        // storage.
        assertTrue(runBlocking { AuthRepository().getMe(token) } is ApiResult.Error)
    }

    @Test
    fun logoutEverywhereClearsTheLocalSession() {
        val other = otherDeviceToken()
        signedIn()
        tap("امنیت و مدیریت داده")
        waitFor("تبلت")
        tap("خروج از همه دستگاه‌ها")
        // The last node with this label is the confirm button; the first tap only opened the
        // dialog.
        rule.onAllNodesWithText("خروج از همه دستگاه‌ها").onLast().performClick()
        waitFor("ورود / ثبت نام")
        assertNull(stored())
        assertTrue(runBlocking { AuthRepository().getMe(other) } is ApiResult.Error)
    }

    /**
     * Reads the colour a Text node was laid out with: the GetTextLayoutResult action fills the
     * list, and the first result's style holds the colour.
     */
    private fun textColor(node: SemanticsNodeInteraction): Color {
        val results = mutableListOf<TextLayoutResult>()
        node.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(results)
        return results.first().layoutInput.style.color
    }

    @Test
    fun themeChosenInSettingsIsTheOneMainActivityAppliesAndTogglesAreStored() {
        rule.enterApp()
        rule.onNodeWithText("حساب").performClick()
        tap("تنظیمات")
        val light = textColor(rule.onNodeWithText("روشن"))
        rule.onNodeWithText("تیره (دارک\u200cمود)").performClick()
        // Polling until the colour changes gives the new theme time to recompose the screen.
        waitUntil { textColor(rule.onNodeWithText("روشن")) != light }
        // the dark scheme's text on a surface, as Melk365Theme gives it when MainActivity passes dark
        assertEquals(Color(0xFFF1F1F1), textColor(rule.onNodeWithText("روشن")))
        val settings = SettingsManager(app)
        assertEquals("DARK", runBlocking { settings.themeMode.first() }.name)
        // a notification category and the district filter are stored as switched
        rule.onNode(hasText("تغییر قیمت ملک‌های موردعلاقه")).assertExists()
        // Index 2 counts clickable toggles in tree order; the assertIsOn shows it starts on before
        // being switched.
        val priceSwitch = rule.onAllNodes(hasClickAction() and isToggleable())[2]
        priceSwitch.assertIsOn().performScrollTo().performClick()
        waitUntil { runBlocking { !settings.notificationPrefs.first().priceChanges } }
        // The switch reads off once the stored preference has turned false.
        priceSwitch.assertIsOff()
        // Positions count toggles in tree order, so index 3 is the fourth toggle on the screen.
        rule.onAllNodes(isToggleable())[3].performScrollTo().performClick()
        waitUntil { runBlocking { settings.districtFilterEnabled.first() } }
    }

    /**
     * Collects WebViews depth first from a view, recursing into groups.
     */
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun privacyPolicyAndTermsOpenFromSettings() {
        rule.enterApp()
        rule.onNodeWithText("حساب").performClick()
        tap("تنظیمات")
        for ((link, text) in listOf("حریم خصوصی" to "به دیگران فروخته نمی‌شود", "قوانین و مقررات" to "آگهی باید واقعی")) {
            tap(link)
            waitUntil { webViews(rule.activity.window.decorView).isNotEmpty() }
            // Robolectric's shadow keeps the last HTML passed to loadDataWithBaseURL, so the page
            // text is read without rendering it.
            val page = shadowOf(webViews(rule.activity.window.decorView).single()).lastLoadDataWithBaseURL.data
            assertTrue(page.contains(text) && page.contains("آخرین بروزرسانی: 2025-01-01"))
            // Back returns to settings before the next link is opened.
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            waitFor("تنظیمات")
        }
    }

    @Test
    fun aboutUsShowsTheTextAndSendsTheContactForm() {
        rule.enterApp()
        rule.onNodeWithText("حساب").performClick()
        tap("درباره ما / تماس با ما")
        waitFor("درباره‌ی ملک۳۶۵")
        rule.onNodeWithText("تماس با ما").performClick()
        rule.onNode(hasSetTextAction() and hasText("نام")).performTextInput("رضا")
        rule.onNode(hasSetTextAction() and hasText("موبایل")).performTextInput("09121112233")
        rule.onNode(hasSetTextAction() and hasText("پیام")).performTextInput("آگهی‌ها را بیشتر کنید.")
        tap("ارسال")
        // The toast is read from ShadowToast and polled, since the send is a round trip to the
        // replacement.
        waitUntil { ShadowToast.getTextOfLatestToast() == "پیام شما با موفقیت ارسال شد." }
    }

    @Test
    fun appInfoOffersTheUpdateTheBackendAnnounces() {
        rule.enterApp()
        rule.onNodeWithText("حساب").performClick()
        tap("درباره برنامه")
        // installed 1.6.4, the seed's latest 1.7.0 and minimum 1.0.0: an optional update
        waitFor("1.7.0")
        rule.onNodeWithText("1.6.4").assertExists()
        rule.onNodeWithText("نسخه‌ی تازه آماده است.").assertExists()
        rule.onNodeWithText("دریافت نسخه‌ی جدید").performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // Only the link's ending is checked, and the intent is recorded rather than opened.
        assertTrue(open.dataString!!.endsWith("/app"))
    }

    @Test
    fun roadmapShowsItsSteps() {
        rule.enterApp()
        rule.onNodeWithText("حساب").performClick()
        tap("نقشه راه")
        // The roadmap's steps come from the replacement, so the wait covers their load.
        waitFor("نسخه‌ی اول")
        rule.onNodeWithText("کروکی و عکس هوایی").assertExists()
    }

    @Test
    fun siteReviewsListAndPostingNeedsALogin() {
        rule.enterApp()
        rule.onNodeWithText("حساب").performClick()
        tap("نظر کاربران ما")
        waitFor("ثبت آگهی ساده است.")
        // the add button (the last clickable node) asks a guest to log in first, then posts
        rule.onAllNodes(hasClickAction()).onLast().performClick()
        // The login screen returns to the reviews, where the add button is tapped again to open
        // the form.
        logInOnTheScreen()
        waitFor("ثبت آگهی ساده است.")
        rule.onAllNodes(hasClickAction()).onLast().performClick()
        rule.onNode(hasSetTextAction()).performTextInput("جست‌وجوی محله‌ها خیلی خوب است.")
        rule.onNodeWithText("ثبت نظر").performClick()
        // The posted review shows under the signed-in user's name, beside its text.
        waitFor(name)
        rule.onNodeWithText("جست‌وجوی محله‌ها خیلی خوب است.").assertExists()
    }
}
