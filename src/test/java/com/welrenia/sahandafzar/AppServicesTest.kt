/*
 * Runs MainActivity under Robolectric with a compose rule whose effects run on a
 * StandardTestDispatcher. The rule chain puts FreshInstall around the compose rule. Tests sign in
 * through TestBackend, then check the Backend and Store stubs, DataStore-backed settings and
 * session, and shadows of system services. waitFor and waitUntil poll the composition for up to 30
 * s, while eventually idles the main looper for work that runs with no activity on screen.
 */
package com.welrenia.sahandafzar

import android.app.Application
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.welrenia.sahandafzar.data.connectivity.RefreshBus
import com.welrenia.sahandafzar.data.referral.InstallReferralClaimer
import com.welrenia.sahandafzar.data.referral.InstallReferrerStore
import com.welrenia.sahandafzar.data.referral.installReferrerDataStore
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.settings.RateUsStatus
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.data.settings.settingsDataStore
import com.welrenia.sahandafzar.data.settings.shouldShowRateUsPrompt
import com.welrenia.sahandafzar.push.Melk365MessagingService
import com.welrenia.sahandafzar.push.requestTokenAndRegisterCurrentToken
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import stubs.Backend
import stubs.Store

// The app-wide services through MainActivity and the navigation host, against the
// backend replacement in-process: push, invite attribution, rate-us, crash report, VPN warning and
// the refresh on reconnect. Firebase, the Play referrer service and the network are the system's:
// the test drives them as the system would.
@RunWith(RobolectricTestRunner::class)
class AppServicesTest {
    // The screens' effects resume on the test's main thread, as they do on the app's main thread
    // (the default, unconfined, resumes them on the thread that ends a wait, e.g. DataStore's).
    @OptIn(ExperimentalTestApi::class)
    private val rule = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * FreshInstall is the outer rule, so its setup runs before the compose rule's and its teardown
     * runs after.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(rule)

    /**
     * JUnit creates a new instance per test, so the lazy managers below are built fresh in each
     * one, on first use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val settings by lazy { SettingsManager(app) }
    private val sessions by lazy { SessionManager(app) }
    private val connectivity get() = app.getSystemService(ConnectivityManager::class.java)!!
    private val clipboard get() = app.getSystemService(ClipboardManager::class.java)!!

    /**
     * By default this is a plain launch of MainActivity, with no extras.
     */
    private fun start(intent: Intent = Intent(app, MainActivity::class.java)) =
        ActivityScenario.launch<MainActivity>(intent)

    /**
     * fetchSemanticsNodes returns an empty list instead of throwing, so this polls until the text
     * appears. waitUntil throws once 30 s pass.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(30_000) { rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Each check first waits for idle, so recompositions and queued effects settle before the
     * condition is read.
     */
    private fun waitUntil(condition: () -> Boolean) = rule.waitUntil(30_000) { rule.waitForIdle(); condition() }

    /** For what runs off the screen (no activity yet): polls [condition] for up to 30 s. */
    private fun eventually(condition: () -> Boolean) {
        // The deadline is wall-clock time, so it also covers waits in background threads.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in 30 s" }
            // Idling the main looper runs work posted to it, which nothing else drives when no
            // composition is active.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** Signs in as the seed's user [phone] as the login screen would, under [name]; gives the token. */
    private fun signIn(phone: String, name: String? = null): String = TestBackend.signIn(phone, name).token

    /**
     * This reads the first emitted rate-us state, blocking the test thread.
     */
    private fun rateUs() = runBlocking { settings.rateUsState.first() }

    /** The third open, three days after the first: the prompt is due on this start. */
    private fun rateUsDueOnThisOpen() = runBlocking {
        app.settingsDataStore.edit {
            it[intPreferencesKey("app_open_count")] = 2
            it[longPreferencesKey("first_launch_at")] = System.currentTimeMillis() - 3 * DAY
        }
    }

    /** The network callbacks the app registered, told [event] as the system would; a second passes. */
    private fun networkEvent(event: (ConnectivityManager.NetworkCallback) -> Unit) {
        // toList copies the callbacks, so ones registered or removed while handling the event
        // don't change the list being walked.
        shadowOf(connectivity).networkCallbacks.toList().forEach(event)
        // Advancing the compose clock by one second lets delayed work triggered by the event run.
        rule.mainClock.advanceTimeBy(1_000)
    }

    /**
     * Checks that a new token is registered with the user's notification prefs, that a
     * notification turned off in settings is dropped while a price change is posted, and that
     * tapping it opens the listing.
     */
    @Test
    fun pushTokenIsRegisteredWithThePrefsAndATappedListingNotificationOpensTheApp() {
        // Firebase isn't set up here: the app's own token fetch stands aside and sends nothing
        requestTokenAndRegisterCurrentToken(app)
        // No FirebaseApp was created by that call.
        assertTrue(FirebaseApp.getApps(app).isEmpty())
        signIn("09170000003")
        // Messages are switched off before the token arrives, so the registration body below must
        // carry false.
        runBlocking { settings.setNotifyMessages(false) }
        val service = Robolectric.setupService(Melk365MessagingService::class.java)
        service.onNewToken("device-token-1")
        // Registration runs off the test thread, hence the polling.
        eventually { Backend.pushRegistrations().isNotEmpty() }
        val (body, userId) = Backend.pushRegistrations().getValue("device-token-1")
        // The seed maps this phone to user 3.
        assertEquals(3, userId)
        assertEquals(true, body.get("notify_new_listings").asBoolean)
        assertEquals(false, body.get("notify_messages").asBoolean)

        // messages are turned off in settings; a price change of listing 1003 is shown in its channel
        service.onMessageReceived(RemoteMessage.Builder("server").setData(mapOf("type" to "message", "title" to "پیام تازه")).build())
        // The earlier message-type push is suppressed, which is why exactly one notification is
        // expected.
        service.onMessageReceived(
            RemoteMessage.Builder("server")
                .setData(mapOf("type" to "price_change", "title" to "قیمت کم شد", "body" to "نارمک", "property_id" to "1003"))
                .build()
        )
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        eventually { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications.single()
        assertEquals("price_changes", notification.channelId)

        // the tap starts MainActivity with the listing, and the host opens its detail
        notification.contentIntent.send()
        // Robolectric records the started intent instead of launching it, so its component and
        // extras can be read.
        val tapped = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, tapped.component?.className)
        assertEquals(1003, tapped.getIntExtra("open_property_id", -1))
    }

    @Test
    fun anInviteCodeOnTheClipboardIsClaimedOnceAfterLoginAndTheServersMessageShows() {
        // a fresh install, so the clipboard is read when the app gains focus; the Play referrer
        // service can't be reached, and its client's failure leaves the clipboard to decide
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis()
        // The clip holds the invite code in the prefix form the app reads.
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "welrenia-invite:REF007919"))
        // the referrer store outlives a test in this JVM, and every start before read the clipboard
        runBlocking { app.installReferrerDataStore.edit { it.clear() } }
        start()
        rule.enterApp()
        // Signing in isn't needed to store the code; it waits as pending until a login.
        waitUntil { runBlocking { InstallReferrerStore.pending(app) }?.code == "REF007919" }
        // The clip is cleared once read, so the code can't be picked up twice.
        assertFalse(clipboard.hasPrimaryClip())

        val token = signIn("09170000003")
        // The toast text is the server's message for a successful claim.
        waitUntil { ShadowToast.getTextOfLatestToast() == "دعوت دوستتان ثبت شد؛ خوش آمدید!" }
        // After the claim nothing is pending, and a second claim attempt returns null.
        assertNull(runBlocking { InstallReferrerStore.pending(app) })
        assertNull(runBlocking { InstallReferralClaimer.claimIfPending(app, token) })
        // user 1, whose code it is, got the referral bonus once
        assertEquals(320.0, Store.users.getValue(1).ars, 0.0)
    }

    /**
     * Checks that the due prompt appears over the feed, that a yes leads to the store picker, that
     * the chosen store's rating URI opens, and that the state becomes RATED.
     */
    @Test
    fun rateUsOnTheThirdOpenOpensThePickedStoresRatingPage() {
        rateUsDueOnThisOpen()
        start()
        rule.enterApp()
        waitFor("از برنامه ما راضی هستید؟")
        // over the listing feed
        waitFor("آپارتمان ۹۵ متری در ونک")
        rule.onNodeWithText("بله، عالی است").performClick()
        // installed from no store that it knows (a sideload): the picker asks which one
        waitFor("در کدام بازار امتیاز دهید؟")
        rule.onNodeWithText("مایکت").performClick()
        // The picker opens the chosen store's rating URI for this package.
        assertEquals("myket://comment?id=com.welrenia.sahandafzar", shadowOf(app).nextStartedActivity.dataString)
        waitUntil { rateUs().status == RateUsStatus.RATED }
        rule.onNodeWithText("از برنامه ما راضی هستید؟").assertDoesNotExist()
    }

    /**
     * Checks the timing rules of shouldShowRateUsPrompt, starting from a real "later" tap on the
     * prompt.
     */
    @Test
    fun rateUsCountsOpensLaterWaitsFourteenDaysAndDeclinedOrThreePromptsEndIt() {
        rateUsDueOnThisOpen()
        start()
        rule.enterApp()
        waitFor("از برنامه ما راضی هستید؟")
        rule.onNodeWithText("بعداً").performClick()
        // A "later" tap counts as one prompt and records the time of the prompt.
        waitUntil { rateUs().promptCount == 1 }
        rule.onNodeWithText("از برنامه ما راضی هستید؟").assertDoesNotExist()
        val later = rateUs()
        assertEquals(3, later.appOpenCount)
        val now = System.currentTimeMillis()
        // After "later" the wait is 14 days: 13 days on, no prompt; 14 days on, a prompt.
        assertFalse(shouldShowRateUsPrompt(later, now + 13 * DAY))
        assertTrue(shouldShowRateUsPrompt(later, now + 14 * DAY))
        // A decline, or a third prompt, stops all future prompts even 30 days on.
        assertFalse(shouldShowRateUsPrompt(later.copy(status = RateUsStatus.DECLINED), now + 30 * DAY))
        assertFalse(shouldShowRateUsPrompt(later.copy(promptCount = 3), now + 30 * DAY))
        // before the third open, or within two days of the first, nothing is asked
        val fresh = later.copy(promptCount = 0, lastPromptedAt = 0)
        assertFalse(shouldShowRateUsPrompt(fresh.copy(appOpenCount = 2), now))
        assertFalse(shouldShowRateUsPrompt(fresh.copy(firstLaunchAt = now - DAY), now))
    }

    @Test
    fun aCrashIsShownOnceOnTheNextStartWithCopyAndDismiss() {
        // The uncaught exception on a separate thread goes through the app's crash handler; join
        // makes sure the report is stored before the activity starts.
        thread { error("بارگذاری آگهی شکست خورد") }.join()
        start()
        waitFor("متأسفانه اپ با خطا بسته شد")
        rule.onNodeWithText("بارگذاری آگهی شکست خورد", substring = true).assertExists()
        rule.onNodeWithText("کپی گزارش خطا").performClick()
        val copied = clipboard.primaryClip!!.getItemAt(0).text.toString()
        // The copied report includes the exception class and message.
        assertTrue(copied.contains("IllegalStateException: بارگذاری آگهی شکست خورد"))
        rule.onNodeWithText("بازگشت به برنامه").performClick()
        rule.enterApp()
        // The report is consumed once shown, so the next start finds none.
        assertNull(CrashHandler.consumeLastCrash(app))
    }

    /**
     * Checks that the VPN banner can be closed, stays closed when the VPN goes away, and shows
     * again when a VPN comes back.
     */
    @Test
    fun aVpnShowsTheDismissibleBannerWhichComesBackWhenAVpnIsSwitchedOnAgain() {
        val warning = "⚠️ ممکن است در ایران اخطار دریافت کنید."
        val vpn = ShadowNetwork.newInstance(77)
        val vpnCaps = ShadowNetworkCapabilities.newInstance()
        shadowOf(vpnCaps).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        val vpnInfo = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED
        )
        // The VPN counts as present only with both the network entry and its VPN transport
        // capabilities.
        fun vpnOn() {
            shadowOf(connectivity).addNetwork(vpn, vpnInfo)
            shadowOf(connectivity).setNetworkCapabilities(vpn, vpnCaps)
        }
        vpnOn()
        start()
        rule.enterApp()
        waitFor(warning)
        rule.onNodeWithContentDescription("بستن").performClick()
        rule.onNodeWithText(warning).assertDoesNotExist()
        // Losing the VPN alone doesn't bring the banner back.
        shadowOf(connectivity).removeNetwork(vpn)
        networkEvent { it.onLost(vpn) }
        rule.onNodeWithText(warning).assertDoesNotExist()
        vpnOn()
        // A VPN reported again re-arms the banner, even though it was closed.
        networkEvent { it.onCapabilitiesChanged(vpn, vpnCaps) }
        waitFor(warning)
    }

    /**
     * Checks that regaining a validated connection reloads the stored profile from the server and
     * emits one reconnected event.
     */
    @Test
    fun whenTheConnectionComesBackTheStoredProfileIsRefreshedAndTheScreensAreTold() {
        val token = signIn("09130000002", name = "سارا")
        start()
        rule.enterApp()
        // the refresh on login has run: the stored name is the server's
        waitUntil { runBlocking { sessions.session.first() }?.displayName == "سارا محمدی" }
        // the name changes on another device while this one is offline
        val network = connectivity.activeNetwork!!
        networkEvent { it.onLost(network) }
        // The profile is changed on the server directly, so only a refresh can bring the new name
        // into the session.
        runBlocking { AuthRepository().updateProfile(token, "سارا محمدی‌نیا") }
        val told = AtomicInteger()
        // An unconfined collector counts events on the thread that emits them, standing in for a
        // screen listening on the bus.
        val screen = CoroutineScope(Dispatchers.Unconfined).launch { RefreshBus.reconnected.collect { told.incrementAndGet() } }
        // A network with both internet and validated capabilities counts as a connection coming
        // back.
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        networkEvent { it.onCapabilitiesChanged(network, online) }
        waitUntil { told.get() > 0 }
        assertEquals("سارا محمدی‌نیا", runBlocking { sessions.session.first() }?.displayName)
        // A single reconnection is announced once.
        assertEquals(1, told.get())
        screen.cancel()
    }

    private companion object {
        /**
         * One day in milliseconds, used for the launch and prompt timestamps above.
         */
        const val DAY = 86_400_000L
    }
}
