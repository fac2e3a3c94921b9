/*
 * Checks the listing page under Robolectric by launching MainActivity through ActivityScenario
 * with a chosen intent, after the outer rule sets up a fresh install. Most tests click through the
 * page by label. They then check either an activity intent taken from Robolectric's shadow
 * application or what the backend replacement recorded in DetailArea and Store. The waitFor
 * helpers, started and eventually let main-looper work and requests finish before asserting, and
 * the scenario is closed after each test. The last test drives VisitRequestViewModel directly,
 * without the screen.
 */
package com.welrenia.sahandafzar.ui.detail

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.data.repository.AgentProfileRepository
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.push.Melk365MessagingService
import com.welrenia.sahandafzar.tab
import com.welrenia.sahandafzar.ui.common.PersianDate
import com.welrenia.sahandafzar.ui.visitrequest.VisitRequestViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.DetailArea
import stubs.Store

// The listing page's jobs through MainActivity and the navigation host against the backend
// replacement: a listing's page opened as a notification's open_property_id opens it, and what
// opens from it.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class PropertyDetailJobsTest {
    /**
     * An empty compose rule launches nothing, so each test chooses its own starting intent through
     * open.
     */
    private val rule = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private var scenario: ActivityScenario<MainActivity>? = null
    private val title = "آپارتمان ۹۵ متری در ونک"

    /**
     * The elvis keeps the body Unit when no scenario was launched.
     */
    @After
    fun close() = scenario?.close() ?: Unit

    /** Starts the app with [intent] (listing 1001 as its open_property_id), past onboarding, and waits for the page. */
    private fun open(intent: Intent = Intent(app, MainActivity::class.java).putExtra("open_property_id", 1001)) {
        scenario = ActivityScenario.launch(intent)
        waitFor("رد کردن")
        rule.onNodeWithText("رد کردن").performClick()
        waitFor(title)
    }

    private fun waitFor(matcher: SemanticsMatcher) =
        rule.waitUntil(30_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private fun waitFor(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    /**
     * Labels can also sit on nodes that are not clickable, so only clickable nodes count, and the
     * first in tree order is taken.
     */
    private fun click(text: String) = rule.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()

    /** Sets a field's text through its own action: a field focused in a sheet would keep Compose from going idle. */
    private fun type(field: SemanticsMatcher, text: String) =
        rule.onNode(hasSetTextAction() and field).performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(text)) }

    /** The next activity the app starts besides itself. */
    private fun started(): Intent {
        var intent: Intent? = null
        rule.waitUntil(30_000) {
            rule.waitForIdle()
            // Drains Robolectric's queue of started intents until one is not MainActivity.
            // MainActivity intents ahead of it are dropped, and later ones stay for the next call.
            // Calling waitForIdle first lets a click's effects run.
            intent = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className != MainActivity::class.java.name }
            intent != null
        }
        // waitUntil throws on timeout, so intent is always set by here.
        return intent!!
    }

    private fun signIn(phone: String = "09351112233") = TestBackend.signIn(phone)

    /** For what runs off the screen: polls [done] for up to 10 s. */
    private fun eventually(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each pass runs what has been posted to the main looper, so work handed back there
            // can complete.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun aNotifiedListingOpensItsPageWithEverySectionAndTheViewIsCounted() {
        // a push: the tap on a price change of listing 1001 starts the app on its page
        Robolectric.setupService(Melk365MessagingService::class.java).onMessageReceived(
            RemoteMessage.Builder("server").setData(mapOf("type" to "price_change", "title" to "قیمت کم شد", "property_id" to "1001")).build()
        )
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Polled rather than checked once; single() then demands exactly one notification, and
        // sending its content intent records the start that open relaunches.
        eventually { notifications.allNotifications.isNotEmpty() }
        notifications.allNotifications.single().contentIntent.send()
        open(shadowOf(app).nextStartedActivity)
        // the related listings of the same city, newest first
        waitFor("دفتر اداری ۱۱۰ متری")
        // These sections are checked in place without scrolling, which the 2400dp-tall window
        // allows. For the line below: 100,000,000 / 75,555,555 ≈ 1.3235, about 32.4% above the
        // average, shown as 32.
        listOf("۹٬۵۰۰٬۰۰۰٬۰۰۰ تومان", "ونک، خیابان ملاصدرا. آپارتمان نوساز با نورگیر عالی.", "۱۳۹۸", "آسانسور",
            "تهران، ونک", "املاک ونک", "مشاهده روی نقشه", "تک‌برگ").forEach { rule.onNodeWithText(it).assertExists() }
        // the area's apartments average 75,555,555 toman a m², this one 100,000,000
        rule.onNodeWithText("۳۲٪ بالاتر از میانگین منطقه").assertExists()
        // Opening the page counted exactly one view of 1001, and following the related listing
        // counts exactly one view of 1005.
        assertEquals(1, Store.views[1001]?.size)
        click("دفتر اداری ۱۱۰ متری")
        waitFor("سعادت‌آباد، خیابان سرو. موقعیت اداری با پارکینگ.")
        assertEquals(1, Store.views[1005]?.size)
        // home: the list alone, under the bottom bar
        rule.onNodeWithContentDescription("بازگشت به صفحه اصلی").performClick()
        // The listings tab of the bottom bar appearing shows the home button left the detail
        // pages.
        waitFor(tab("آگهی‌ها"))
    }

    @Test
    fun callingTheOwnerAsksForLoginThenDialsAndChatOpensTheThread() {
        open()
        // Logged out, the call button leads to login. Back returns to the page, and signing in
        // through the test backend then turns the button into the plain call button.
        click("ورود و تماس با مالک")
        waitFor("ورود / ثبت‌نام")
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        signIn()
        // hasText matches the whole text by default, so the logged-out label, which contains these
        // words, does not satisfy this wait.
        waitFor("تماس با مالک")
        click("تماس با مالک")
        val dial = started()
        // The owner's number goes out as a tel: URI in a dial intent.
        assertEquals(Intent.ACTION_DIAL to "tel:09120000001", dial.action to dial.dataString)
        // the chat with the owner about this listing
        click("گفتگو با مالک")
        // The title vanishing shows the detail page was left for the chat, before the chat's field
        // and the owner's name are looked for.
        rule.waitUntil(30_000) { rule.onAllNodesWithText(title).fetchSemanticsNodes().isEmpty() }
        waitFor("پیام خود را بنویسید...")
        waitFor("املاک ونک")
    }

    @Test
    fun shareSendsTheListingsCardImageWithItsLink() {
        open()
        rule.onNodeWithContentDescription("اشتراک‌گذاری آگهی").performClick()
        // Sharing goes through a chooser that wraps the actual send intent.
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The text is the title, a newline, then the listing's link on the backend's url.
        assertEquals(listOf(Intent.ACTION_SEND, "image/png", "$title\n${TestBackend.url}/property/1001/"),
            listOf(send.action, send.type, send.getStringExtra(Intent.EXTRA_TEXT)))
        @Suppress("DEPRECATION") val image = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.welrenia.sahandafzar.fileprovider", image.authority)
        // The image must be a non-empty file in cacheDir/shared_images, named by the URI's last
        // segment and exposed through the app's FileProvider authority.
        assertTrue(File(app.cacheDir, "shared_images/${image.lastPathSegment}").length() > 0)
    }

    @Test
    fun aReportNeedsAReasonAndIsSent() {
        signIn()
        open()
        click("گزارش آگهی")
        // Sending with no reason gives the validation message. Since reports.single() below
        // demands exactly one report, that first try must send nothing.
        click("ارسال گزارش")
        waitFor("لطفاً دلیل گزارش را انتخاب کنید.")
        click("آگهی تکراری")
        type(hasText("توضیحات (اختیاری)"), "همین آگهی دو بار ثبت شده")
        click("ارسال گزارش")
        waitFor("گزارش شما ثبت شد", substring = true)
        val report = DetailArea.reports.single()
        // The chosen reason reaches the backend as the key duplicate, and the optional text as the
        // message.
        assertEquals(listOf("1001", "duplicate", "همین آگهی دو بار ثبت شده"), listOf("${report.propertyId}", report.reason, report.message))
    }

    @Test
    fun aVisitIsRequestedOnAFreeTimeOfTheOwnersSchedule() {
        signIn()
        open()
        click("درخواست بازدید")
        // the owner shows it on Saturdays 10-13 and Mondays 16-19: the first such day, its first time
        waitFor(hasText("شنبه ", substring = true) and hasClickAction())
        // The first clickable day containing that text is taken, then its first clickable time, so
        // the assertion below allows either schedule day.
        rule.onAllNodes(hasText("شنبه ", substring = true) and hasClickAction()).onFirst().performClick()
        waitFor(hasText(":", substring = true) and hasClickAction())
        rule.onAllNodes(hasText(":", substring = true) and hasClickAction()).onFirst().performClick()
        type(hasText("پیام برای مالک (اختیاری)"), "عصر هم می‌توانم")
        click("ثبت درخواست بازدید")
        waitFor("درخواست بازدید شما برای", substring = true)
        val request = DetailArea.visitRequests.single()
        // visitDate is parsed in its yyyy-MM-dd HH:mm form into a default-zone Calendar to get its
        // weekday.
        val day = Calendar.getInstance().apply { time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(request.visitDate)!! }
        // && binds tighter than ||, so either a Saturday at 10:00 or a Monday at 16:00 passes; a
        // failure prints the date.
        assertTrue(request.visitDate, day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && request.visitDate.endsWith("10:00") ||
            day.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && request.visitDate.endsWith("16:00"))
        assertEquals(listOf(1001, "عصر هم می‌توانم"), listOf(request.propertyId, request.message))
    }

    @Test
    fun theLocationMapOpensInTheMapApp() {
        open()
        click("مشاهده روی نقشه")
        // the button's label stands apart from the button in the tree
        rule.waitUntil(30_000) { rule.onAllNodesWithText("باز کردن در اپ نقشه", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("باز کردن در اپ نقشه", useUnmergedTree = true).performClick()
        val view = started()
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The scheme plus the decoded scheme-specific part is compared, so the title and
        // parentheses are matched as written rather than percent-encoded.
        assertEquals("geo:35.754,51.413?q=35.754,51.413($title)", view.data!!.let { it.scheme + ":" + it.schemeSpecificPart })
    }

    @Test
    fun theAgentsProfileShowsTheirListingsRevealsThePhoneAndTakesAReview() {
        signIn()
        open()
        click("مشاهده‌ی پروفایل و آگهی‌های مشاور")
        // the agent's newest listing first
        waitFor("ویلا ۲۵۰ متری پردیس")
        rule.onNodeWithText("مشاور املاک در ونک و سعادت‌آباد از سال ۱۳۹۰.").assertExists()
        click("نمایش شماره تماس")
        // Revealing the phone replaces the button with a call label carrying the owner's number in
        // Persian digits.
        waitFor("تماس با ۰۹۱۲۰۰۰۰۰۰۱")
        click("ثبت نظر")
        rule.onNodeWithContentDescription("۴ ستاره").performClick()
        type(hasSetTextAction(), "پاسخگو و دقیق بود.")
        click("ارسال نظر")
        // waitForIdle inside the condition lets the posted toast appear before it is read.
        rule.waitUntil(10_000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == "نظر شما ثبت شد." }
        // Read back through the repository for agent 1; single() requires this to be the only
        // review.
        val review = runBlocking { (AgentProfileRepository().getProfile(1) as ApiResult.Success).data.reviews.single() }
        assertEquals(4 to "پاسخگو و دقیق بود.", review.rating to review.message)
    }

    @Test
    fun theAreaAnalysisOfTheListingsCityByKindAndDeal() {
        open()
        click("تحلیل کامل قیمت منطقه")
        // the city's three apartments, bought or rented, first
        waitFor("بر اساس ۳ آگهی فعال")
        // Restricting to purchases and running the check again leaves two apartments.
        click("فقط خرید")
        click("بررسی وضعیت بازار")
        waitFor("بر اساس ۲ آگهی فعال")
        // 100,000,000 and 116,666,666 a m²
        rule.onNodeWithText("کمترین قیمت هر متر").assertExists()
        // (100,000,000 + 116,666,666) / 2 = 108,333,333, expected on exactly two nodes, while the
        // higher price shows on its own.
        assertEquals(2, rule.onAllNodes(hasText("۱۰۸٬۳۳۳٬۳۳۳ تومان")).fetchSemanticsNodes().size)
        rule.onNodeWithText("۱۱۶٬۶۶۶٬۶۶۶ تومان").assertExists()
    }

    @Test
    fun aVisitDateIsTheGregorianOfTheJalaliDayAndTakenOrPastTimesAreRefused() {
        val user = signIn()
        val model = VisitRequestViewModel()
        model.submit(1001, user.token, user.displayName)
        // Refused at once, with no waiting, when no date or time has been picked.
        assertEquals("لطفاً تاریخ و ساعت بازدید را انتخاب کنید.", model.uiState.value.errorMessage)
        // 30 Esfand 1403 (a leap year) is 20 March 2025, a Thursday and past: no free time
        model.onDatePicked(1001, 1403, 12, 30, "2025-03-20")
        eventually { !model.uiState.value.slotsLoading }
        assertEquals("برای این روز زمانی آزاد نیست؛ لطفاً روز دیگری را انتخاب کنید.", model.uiState.value.slotsMessage)
        // A slot can still be selected on that day. The stored date joins the Gregorian string and
        // the time, and the display text uses the Jalali day.
        model.selectSlot("10:30")
        assertEquals("2025-03-20 10:30" to "۳۰ اسفند ۱۴۰۳، ساعت ۱۰:۳۰", model.uiState.value.let { it.visitDate to it.visitDisplayText })
        model.submit(1001, user.token, user.displayName)
        eventually { !model.uiState.value.isSubmitting }
        // The refusal comes only after the submit completes.
        assertEquals("این زمان برای بازدید آزاد نیست؛ زمان دیگری را انتخاب کنید.", model.uiState.value.errorMessage)

        // next Saturday: the owner's 10:00-13:00, by the half hour, less what was requested
        val saturday = Calendar.getInstance().apply { do add(Calendar.DAY_OF_MONTH, 1) while (get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) }
        // Calendar.MONTH is zero-based, hence the + 1.
        val (jy, jm, jd) = PersianDate.gregorianToJalali(saturday.get(Calendar.YEAR), saturday.get(Calendar.MONTH) + 1, saturday.get(Calendar.DAY_OF_MONTH))
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(saturday.time)
        // Each call builds a fresh view model, so the second slot list is loaded again from the
        // backend.
        fun slots() = VisitRequestViewModel().apply {
            onDatePicked(1001, jy, jm, jd, date)
            eventually { !uiState.value.slotsLoading }
        }
        val first = slots()
        // Half-hour starts from 10:00 through 12:30; 13:00, the end of the window, is not offered.
        assertEquals(listOf("10:00", "10:30", "11:00", "11:30", "12:00", "12:30"), first.uiState.value.availableSlots)
        first.selectSlot("10:30")
        assertEquals("$date 10:30", first.uiState.value.visitDate)
        first.submit(1001, user.token, user.displayName)
        eventually { first.uiState.value.isSubmitted }
        // After the 10:30 request, a new model no longer offers that time.
        assertEquals(listOf("10:00", "11:00", "11:30", "12:00", "12:30"), slots().uiState.value.availableSlots)
    }
}
