package com.welrenia.sahandafzar.data.referral

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.welrenia.sahandafzar.FreshInstall
import com.welrenia.sahandafzar.MainActivity
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.settings.SettingsManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.Backend
import stubs.Store

// The install referral claimed once a user is signed in, as the host makes it, through MainActivity.
// Effects run on a standard test dispatcher, so that, as in the app, they resume on the main thread,
// where the host shows its toast.
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class InstallReferralClaimTest {
    private val rule = createEmptyComposeRule(effectContext = StandardTestDispatcher())

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun forgetInvite() = runBlocking { InstallReferrerStore.clearPending(context) }

    @Test
    fun anInstallReferralIsClaimedAfterLoginAndShowsItsMessage() {
        val phone = "09130000002"
        runBlocking {
            SettingsManager(context).setOnboardingCompleted()
            // User 1's code, as the invite clipboard check keeps it.
            InstallReferrerStore.saveFromClipboard(context, "REF007919")
            val auth = AuthRepository()
            auth.requestOtp(phone)
            val user = (auth.verifyOtp(phone, Backend.lastOtp(phone)!!) as ApiResult.Success).data
            SessionManager(context).save(user.token, user.displayName, phone)
        }
        val message = "دعوت دوستتان ثبت شد؛ خوش آمدید!"
        ActivityScenario.launch(MainActivity::class.java).use {
            val deadline = System.currentTimeMillis() + 20_000
            while (ShadowToast.getTextOfLatestToast() != message && System.currentTimeMillis() < deadline) {
                rule.mainClock.advanceTimeBy(200)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        // User 1 got the referral bonus, and the invite is not claimed again.
        assertEquals(320.0, Store.users.getValue(1).ars, 0.0)
        assertNull(runBlocking { InstallReferrerStore.pending(context) })
    }
}
