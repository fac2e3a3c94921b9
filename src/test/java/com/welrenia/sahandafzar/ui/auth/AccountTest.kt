package com.welrenia.sahandafzar.ui.auth

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.data.remote.AppHosts
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.theme.Melk365Theme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val session by lazy { SessionManager(app) }

    @Before
    fun startBackend() {
        System.setProperty(AppHosts.PROPERTY, Backend.start())
        Backend.reset()
        runBlocking { session.clear() }
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
        )
    }

    private fun waitForText(text: String) =
        rule.waitUntil(5000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Phone step, then the code step with [code] (the issued one when null). */
    private fun logIn(phone: String, code: String? = null, onLoggedIn: () -> Unit = {}) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Melk365Theme { LoginScreen(session, onBack = {}, onLoggedIn = onLoggedIn) }
        }
        rule.onNode(hasSetTextAction() and hasText("شماره موبایل")).performTextInput(phone)
        rule.onNodeWithText("دریافت کد تایید").performClick()
        waitForText("کد تایید به $phone ارسال شد.")
        rule.onNodeWithText("ارسال مجدد کد تا", substring = true).assertExists()
        rule.onNode(hasSetTextAction() and hasText("کد تایید")).performTextInput(code ?: Backend.lastOtp(phone)!!)
        rule.onNodeWithText("تایید و ورود").performClick()
    }

    @Test
    fun loginWithTheIssuedCodeStoresTheSession() {
        var loggedIn = false
        logIn("09130000002") { loggedIn = true }
        rule.waitUntil(5000) { rule.waitForIdle(); loggedIn }
        val stored = runBlocking { session.session.first() }!!
        assertEquals("سارا محمدی", stored.displayName)
        assertTrue(stored.token.isNotBlank())
    }

    @Test
    fun wrongCodeShowsTheServersMessageAndStoresNothing() {
        logIn("09130000002", code = "00000".takeIf { it != Backend.lastOtp("09130000002") } ?: "11111")
        waitForText("کد تایید اشتباه است.")
        assertNull(runBlocking { session.session.first() })
    }
}
