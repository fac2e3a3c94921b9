/*
 * Drives the support-ticket flows end to end through MainActivity. The rule chain first wipes the
 * install. It then signs in a seed user and backdates the settings so the rating prompt shows at
 * launch, and only after that starts the activity. Each test dismisses or answers that prompt,
 * reaches the ticket form, submits a subject and a message, and checks the thread and where back
 * navigation lands. The helpers wait up to ten seconds on semantics queries and keep typed field
 * text apart from text the app displays, so an echo of input is never taken for a result.
 */
package com.welrenia.sahandafzar.ui.support

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.TestBackend
import com.welrenia.sahandafzar.data.settings.settingsDataStore
import com.welrenia.sahandafzar.enterApp
import com.welrenia.sahandafzar.tab
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Support tickets, through MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
// tall enough for the account's menu to be laid out at once
@Config(qualifiers = "w400dp-h2400dp")
class SupportTicketsTest {
    /**
     * Used by the fixture to write the settings DataStore before any activity exists.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Not registered as a rule on its own; the chain below wraps it so the activity launches only
     * after the fixture has run.
     */
    private val rule = createAndroidComposeRule<MainActivity>()

    /** Signed in as user 2, who has one ticket in the seed, on an install old enough to be asked for a rating. */
    private val signedInAndRateUsDue = object : ExternalResource() {
        // runBlocking makes the sign-in and the DataStore write finish before before() returns, so
        // the app's first read already sees both.
        override fun before() = runBlocking {
            val phone = "09130000002"
            TestBackend.signIn(phone, "سارا محمدی")
            context.settingsDataStore.edit {
                // Five opens and a first launch ten days back (86_400_000 ms is one day) are what
                // make the rating prompt due; without them the tests' first await would time out.
                it[intPreferencesKey("app_open_count")] = 5
                it[longPreferencesKey("first_launch_at")] = System.currentTimeMillis() - 10 * 86_400_000L
            }
            // The edit returns Preferences, so this Unit gives runBlocking, and so the before()
            // override, the Unit result it needs.
            Unit
        }
    }

    /**
     * The order matters. FreshInstall, outermost, clears state, the fixture then seeds it, and the
     * compose rule launches MainActivity last. Swapping the inner two would launch the app before
     * the sign-in.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(signedInAndRateUsDue).around(rule)

    /** Waits for the text field labelled [label] and types [text] in it. */
    private fun type(label: String, text: String) {
        // Waiting first covers a form that is still loading. The paired matcher then targets only
        // the editable node with that label, never plain text that happens to match it.
        rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction() and hasText(label)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
    }

    /** Waits for [text] shown by the app, not typed in a field. */
    private fun await(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text) and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Back from a freshly created ticket must land on the list, with the new ticket laid out above
     * the seeded one.
     */
    @Test
    fun aTicketCreatedFromTheListShowsAtItsTopAndOpensOnItsThread() {
        rule.enterApp()
        await("از برنامه ما راضی هستید؟")
        // Dismisses the prompt the fixture made due, so it no longer covers the tabs.
        rule.onNodeWithText("بعداً").performClick()
        rule.onNode(tab("حساب")).performClick()
        await("تماس با پشتیبانی")
        rule.onNodeWithText("تماس با پشتیبانی").performClick()
        // support takes both calls and tickets
        await("چگونه می‌خواهید با پشتیبانی در تماس باشید؟")
        rule.onNodeWithText("ارسال تیکت").performClick()
        // This is user 2's seeded ticket; seeing it means the list has loaded before the
        // new-ticket button is used.
        await("ویرایش آگهی")
        rule.onNodeWithText("تیکت جدید", useUnmergedTree = true).performClick()
        type("عنوان", "نمایش نقشه")
        type("متن پیام", "نقشه‌ی آگهی باز نمی‌شود.")
        // onNodeWithText demands exactly one match, so the form's submit button must be the only
        // node with this label at this point.
        rule.onNodeWithText("ارسال تیکت").performClick()
        await("نقشه‌ی آگهی باز نمی‌شود.")
        // back from the new ticket lands on the list, the new ticket first
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        await("تیکت‌های پشتیبانی")
        await("نمایش نقشه")
        // Both titles are gathered and sorted by their top edge, so the assertion checks the
        // visual order, not the tree order: the new ticket's smaller top puts it first.
        val rows = rule.onAllNodes(hasText("نمایش نقشه") or hasText("ویرایش آگهی")).fetchSemanticsNodes()
        assertEquals(listOf("نمایش نقشه", "ویرایش آگهی"), rows.sortedBy { it.boundsInRoot.top }.map { it.config[SemanticsProperties.Text].first().text })
        rule.onNodeWithText("نمایش نقشه").performClick()
        await("نقشه‌ی آگهی باز نمی‌شود.")
    }

    /**
     * Reached through the rating prompt, the new ticket opens on its thread and takes a reply, and
     * back then returns to the form without reopening the ticket.
     */
    @Test
    fun theRateUsSupportButtonOpensANewTicketThatOpensOnItsThread() {
        rule.enterApp()
        await("از برنامه ما راضی هستید؟")
        // The next tap depends on this one; the button it targets is reached only after this
        // choice.
        rule.onNodeWithText("نظری ندارم").performClick()
        rule.onNodeWithText("حمایت از طراح و سازنده").performClick()
        await("ارسال تیکت")
        type("عنوان", "پرداخت ناموفق")
        type("متن پیام", "مبلغ کسر شد ولی پلن فعال نشد.")
        rule.onNodeWithText("ارسال تیکت").performClick()
        // the thread: the subject on top, the message, and support's acknowledgement
        await("مبلغ کسر شد ولی پلن فعال نشد.")
        rule.onNodeWithText("پرداخت ناموفق").assertExists()
        rule.onNodeWithText("پشتیبانی").assertExists()
        // On the thread the reply box is the only editable node, so hasSetTextAction alone finds
        // it.
        rule.onNode(hasSetTextAction()).performTextInput("رسید پرداخت را فرستادم.")
        rule.onNodeWithContentDescription("ارسال").performClick()
        await("رسید پرداخت را فرستادم.")
        // back leaves the ticket for the form it came from, which does not open it again
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        await("ارسال تیکت")
        // Lets any pending navigation settle, so assertDoesNotExist can't pass just because a
        // reopening hasn't happened yet.
        rule.waitForIdle()
        rule.onNodeWithText("رسید پرداخت را فرستادم.").assertDoesNotExist()
    }
}
