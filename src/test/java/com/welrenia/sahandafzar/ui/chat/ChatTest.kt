/*
 * Drives MainActivity under Robolectric to check the listing chat from both sides, with a fresh
 * install set up before the activity starts. A buyer's message goes straight through
 * ChatRepository, using a token from the OTP flow. The owner's token is then saved as the app's
 * session, and the screen shows the owner's inbox and thread. The owner's reply is read back
 * through the repository as the buyer. The second test checks the inbox's login prompt when no
 * session is saved.
 */
package com.welrenia.sahandafzar.ui.chat

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.repository.ChatRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.enterApp
import com.welrenia.sahandafzar.tab
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Backend

/** The inbox and the chat about a listing, through MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * RuleChain makes FreshInstall the outer rule, so its setup runs before the compose rule
     * launches MainActivity and its cleanup runs after the activity closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    /**
     * Any result other than ApiResult.Success fails the cast, so a failed backend call stops the
     * test at the call that made it.
     */
    private fun <T> ApiResult<T>.data(): T = (this as ApiResult.Success).data

    /**
     * Asks for an OTP, then verifies with the code the backend replacement last recorded for this
     * phone; the !! fails if none was recorded.
     */
    private fun token(phone: String) = runBlocking {
        AuthRepository().requestOtp(phone)
        AuthRepository().verifyOtp(phone, Backend.lastOtp(phone)!!).data().token
    }

    /** Waits for [text] shown by the app, not typed in a field. */
    private fun await(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text) and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aBuyersMessageShowsInTheOwnersInboxAndThreadAndTheOwnersReplyReachesTheBuyer() {
        // listing 1001 belongs to user 1; user 3 asks about it
        val buyer = token("09170000003")
        val question = "سلام، آپارتمان ونک هنوز موجود است؟"
        runBlocking { ChatRepository().sendMessage(buyer, 1001, question).data() }
        val owner = token("09120000001")
        // Stored as the session before entering the app, so the inbox reached next belongs to the
        // owner.
        runBlocking { SessionManager(ApplicationProvider.getApplicationContext<Context>()).save(owner, "املاک ونک", "09120000001") }
        rule.enterApp()
        rule.onNode(tab("پیام‌ها")).performClick()
        await("رضا کریمی")
        rule.onNodeWithText("آپارتمان ۹۵ متری در ونک").assertExists()
        rule.onNodeWithText("همین الان").assertExists()
        rule.onNodeWithText(question).performClick()
        // the chat's message field
        rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextInput("بله، موجود است.")
        rule.onNodeWithContentDescription("ارسال").performClick()
        // Since await skips editable fields, this holds only once the sent reply shows in the
        // thread, not while it still sits in the input.
        await("بله، موجود است.")
        rule.onNodeWithText(question).assertExists()
        // the buyer's side of the same thread
        val thread = runBlocking { ChatRepository().getThread(buyer, 1001).data() }
        assertEquals("املاک ونک", thread.otherUserName)
        // From the buyer's side the question is theirs and the reply is not, in the order they
        // were sent.
        assertEquals(listOf(true to question, false to "بله، موجود است."), thread.items.map { it.isMine to it.message })
    }

    @Test
    fun theInboxSendsALoggedOutUserToLogin() {
        rule.enterApp()
        rule.onNode(tab("پیام‌ها")).performClick()
        await("برای مشاهده پیام‌ها وارد شوید")
        rule.onNodeWithText("ورود / ثبت‌نام").performClick()
        await("دریافت کد تایید")
    }
}
