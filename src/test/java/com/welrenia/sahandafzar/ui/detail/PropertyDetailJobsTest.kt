package com.welrenia.sahandafzar.ui.detail

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.data.repository.AgentProfileRepository
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.agent.AgentProfileScreen
import com.welrenia.sahandafzar.ui.area.AreaAnalysisScreen
import com.welrenia.sahandafzar.ui.common.PersianDate
import com.welrenia.sahandafzar.ui.map.PropertyLocationMapScreen
import com.welrenia.sahandafzar.ui.theme.Melk365Theme
import com.welrenia.sahandafzar.ui.visitrequest.VisitRequestViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.Backend
import stubs.DetailArea
import stubs.Store
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The jobs of a listing's page and what opens from it, against the backend's replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class PropertyDetailJobsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val controller = Robolectric.buildActivity(ComponentActivity::class.java)
    private lateinit var activity: ComponentActivity
    private val sessionManager get() = SessionManager(activity)
    private val title = "آپارتمان ۹۵ متری در ونک"

    @Before
    fun fresh() {
        TestBackend.fresh()
        activity = controller.setup().get()
        runBlocking { sessionManager.clear() }
    }

    // Work left on the main looper when a test ends would be dropped, and Compose's snapshot
    // notifications with it: the next test would then never see Compose idle.
    @After
    fun close() {
        rule.waitForIdle()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(content: @Composable () -> Unit) = activity.setContent { Melk365Theme { content() } }

    private fun waitForText(text: String, substring: Boolean = false) = rule.waitUntil(30_000) {
        rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun signIn(phone: String = "09351112233") = runBlocking {
        val auth = AuthRepository()
        auth.requestOtp(phone)
        val user = (auth.verifyOtp(phone, Backend.lastOtp(phone)!!) as ApiResult.Success).data
        sessionManager.save(user.token, user.displayName, user.phone)
        user
    }

    private fun detail(onLogin: () -> Unit = {}, onMap: (Double, Double, String) -> Unit = { _, _, _ -> },
                       onArea: (Int?, Int?, String?) -> Unit = { _, _, _ -> }) = show {
        PropertyDetailScreen(1001, sessionManager, onBack = {}, onLoginRequested = onLogin, onOpenLocationMap = onMap, onAreaAnalysisClick = onArea)
    }

    @Test
    fun detailShowsTheListingItsAreaAndRelatedListingsAndRecordsTheView() {
        var map: Triple<Double, Double, String>? = null
        var area: Triple<Int?, Int?, String?>? = null
        detail(onMap = { lat, lng, t -> map = Triple(lat, lng, t) }, onArea = { c, p, k -> area = Triple(c, p, k) })
        // the related listings of the same city, newest first
        waitForText("دفتر اداری ۱۱۰ متری")
        listOf(title, "۹٬۵۰۰٬۰۰۰٬۰۰۰ تومان", "ونک، خیابان ملاصدرا. آپارتمان نوساز با نورگیر عالی.", "۱۳۹۸", "آسانسور",
            "تهران، ونک", "املاک ونک").forEach { rule.onNodeWithText(it).assertExists() }
        // the area's apartments average 75,555,555 toman a m², this one 100,000,000
        rule.onNodeWithText("۳۲٪ بالاتر از میانگین منطقه").assertExists()
        assertEquals(1, Store.views[1001]?.size)
        rule.onNodeWithText("مشاهده روی نقشه").performClick()
        assertEquals(Triple(35.754, 51.413, title), map)
        rule.onNodeWithText("تحلیل کامل قیمت منطقه").performClick()
        assertEquals(Triple(11, 1, "apartment"), area)
    }

    @Test
    fun signedInUserDialsTheOwner() {
        signIn()
        detail()
        waitForText("تماس با مالک")
        rule.onNodeWithText("تماس با مالک").performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:09120000001", dial.dataString)
    }

    @Test
    fun signedOutUserIsSentToLoginToCallReportOrChat() {
        var logins = 0
        detail(onLogin = { logins++ })
        waitForText("ورود و تماس با مالک")
        listOf("ورود و تماس با مالک", "گزارش آگهی", "گفتگو با مالک", "درخواست بازدید").forEach { rule.onNodeWithText(it).performClick() }
        assertEquals(4, logins)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun reportNeedsAReasonAndIsSent() {
        signIn()
        detail()
        waitForText("گزارش آگهی")
        rule.onNodeWithText("گزارش آگهی").performClick()
        rule.onNodeWithText("ارسال گزارش").performClick()
        rule.onNodeWithText("لطفاً دلیل گزارش را انتخاب کنید.").assertExists()
        rule.onNodeWithText("آگهی تکراری").performClick()
        rule.onNode(hasSetTextAction() and hasText("توضیحات (اختیاری)")).performTextInput("همین آگهی دو بار ثبت شده")
        rule.onNodeWithText("ارسال گزارش").performClick()
        waitForText("گزارش شما ثبت شد", substring = true)
        val report = DetailArea.reports.single()
        assertEquals(listOf("1001", "duplicate", "همین آگهی دو بار ثبت شده"), listOf("${report.propertyId}", report.reason, report.message))
    }

    @Test
    fun visitIsRequestedOnAFreeTimeOfTheOwnersSchedule() {
        signIn()
        detail()
        waitForText("درخواست بازدید")
        rule.onNodeWithText("درخواست بازدید").performClick()
        // the owner shows it on Saturdays 10-13 and Mondays 16-19: the first such day, its first time
        rule.onAllNodes(hasText("شنبه ", substring = true) and hasClickAction()).onFirst().performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(":", substring = true) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText(":", substring = true) and hasClickAction()).onFirst().performClick()
        rule.onNode(hasSetTextAction() and hasText("پیام برای مالک (اختیاری)")).performTextInput("عصر هم می‌توانم")
        rule.onNodeWithText("ثبت درخواست بازدید").performClick()
        waitForText("درخواست بازدید شما برای", substring = true)
        val request = DetailArea.visitRequests.single()
        val day = Calendar.getInstance().apply { time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(request.visitDate)!! }
        assertTrue(request.visitDate, day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && request.visitDate.endsWith("10:00") ||
            day.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && request.visitDate.endsWith("16:00"))
        assertEquals(listOf("عصر هم می‌توانم", "09351112233"), listOf(request.message, request.name))
    }

    @Test
    fun locationMapOpensInTheMapApp() {
        show { PropertyLocationMapScreen(35.754, 51.413, title, onBack = {}) }
        rule.onNodeWithText("باز کردن در اپ نقشه", useUnmergedTree = true).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("geo:35.754,51.413?q=35.754,51.413($title)", view.data!!.let { it.scheme + ":" + it.schemeSpecificPart })
    }

    @Test
    fun agentProfileShowsListingsRevealsThePhoneAndTakesAReview() {
        signIn()
        show { AgentProfileScreen(1, sessionManager, onBack = {}, onPropertyClick = {}, onLoginRequested = {}) }
        // the agent's newest listing first
        waitForText("ویلا ۲۵۰ متری پردیس")
        rule.onNodeWithText("مشاور املاک در ونک و سعادت‌آباد از سال ۱۳۹۰.").assertExists()
        rule.onNodeWithText("نمایش شماره تماس").performClick()
        waitForText("تماس با ۰۹۱۲۰۰۰۰۰۰۱")
        rule.onNodeWithText("ثبت نظر").performClick()
        rule.onNodeWithContentDescription("۴ ستاره").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("پاسخگو و دقیق بود.")
        rule.onNodeWithText("ارسال نظر").performClick()
        rule.waitUntil(10_000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == "نظر شما ثبت شد." }
        val review = runBlocking { (AgentProfileRepository().getProfile(1) as ApiResult.Success).data.reviews.single() }
        assertEquals(4 to "پاسخگو و دقیق بود.", review.rating to review.message)
    }

    @Test
    fun areaAnalysisOfACityByKindAndDeal() {
        show { AreaAnalysisScreen(cityId = 11, provinceId = 1, kind = "apartment", onBack = {}) }
        // the city's three apartments, bought or rented, first
        waitForText("بر اساس ۳ آگهی فعال")
        rule.onNodeWithText("فقط خرید").performClick()
        rule.onNodeWithText("بررسی وضعیت بازار").performClick()
        waitForText("بر اساس ۲ آگهی فعال")
        // 100,000,000 and 116,666,666 a m²
        rule.onNodeWithText("کمترین قیمت هر متر").assertExists()
        assertEquals(2, rule.onAllNodes(hasText("۱۰۸٬۳۳۳٬۳۳۳ تومان")).fetchSemanticsNodes().size)
        rule.onNodeWithText("۱۱۶٬۶۶۶٬۶۶۶ تومان").assertExists()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun visitDateIsTheGregorianOfTheJalaliDayAndTakenOrPastTimesAreRefused() {
        val user = signIn()
        val model = VisitRequestViewModel()
        model.submit(1001, user.token, user.displayName)
        assertEquals("لطفاً تاریخ و ساعت بازدید را انتخاب کنید.", model.uiState.value.errorMessage)
        // 30 Esfand 1403 (a leap year) is 20 March 2025, a Thursday and past: no free time
        model.onDatePicked(1001, 1403, 12, 30, "2025-03-20")
        waitFor { !model.uiState.value.slotsLoading }
        assertEquals("برای این روز زمانی آزاد نیست؛ لطفاً روز دیگری را انتخاب کنید.", model.uiState.value.slotsMessage)
        model.selectSlot("10:30")
        assertEquals("2025-03-20 10:30" to "۳۰ اسفند ۱۴۰۳، ساعت ۱۰:۳۰", model.uiState.value.let { it.visitDate to it.visitDisplayText })
        model.submit(1001, user.token, user.displayName)
        waitFor { !model.uiState.value.isSubmitting }
        assertEquals("این زمان برای بازدید آزاد نیست؛ زمان دیگری را انتخاب کنید.", model.uiState.value.errorMessage)

        // next Saturday: the owner's 10:00-13:00, by the half hour, less what was requested
        val saturday = Calendar.getInstance().apply { do add(Calendar.DAY_OF_MONTH, 1) while (get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) }
        val (jy, jm, jd) = PersianDate.gregorianToJalali(saturday.get(Calendar.YEAR), saturday.get(Calendar.MONTH) + 1, saturday.get(Calendar.DAY_OF_MONTH))
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(saturday.time)
        fun slots() = VisitRequestViewModel().run {
            onDatePicked(1001, jy, jm, jd, date)
            waitFor { !uiState.value.slotsLoading }
            this
        }
        val first = slots()
        assertEquals(listOf("10:00", "10:30", "11:00", "11:30", "12:00", "12:30"), first.uiState.value.availableSlots)
        first.selectSlot("10:30")
        assertEquals("$date 10:30", first.uiState.value.visitDate)
        first.submit(1001, user.token, user.displayName)
        waitFor { first.uiState.value.isSubmitted }
        assertEquals(listOf("10:00", "11:00", "11:30", "12:00", "12:30"), slots().uiState.value.availableSlots)
    }
}
