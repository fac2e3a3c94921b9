/*
 * Builds the app's root: a Scaffold whose bottom bar shows only on the four tab routes, an
 * optional VPN banner, and a NavHost starting at "list". The session flow is collected once and
 * shared with the routes. Effects keyed on its token claim a pending install referral and refresh
 * the stored profile after each login, and a connectivity collector refreshes the profile again on
 * reconnect. A rate-us decision made once at start shows its dialog only on "list".
 */
package com.welrenia.sahandafzar

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.welrenia.sahandafzar.data.connectivity.ConnectivityObserver
import com.welrenia.sahandafzar.data.connectivity.VpnObserver
import com.welrenia.sahandafzar.data.referral.InstallReferralClaimer
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.data.settings.shouldShowRateUsPrompt
import com.welrenia.sahandafzar.ui.common.Melk365BottomBar
import com.welrenia.sahandafzar.ui.common.Melk365Tab
import com.welrenia.sahandafzar.ui.common.RateUsDialog
import com.welrenia.sahandafzar.ui.common.VpnWarningBanner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Shows [content] only when a login token is stored. A spinner is shown while the
 * session is being read; without a token the user is sent to the login screen.
 */
@Composable
internal fun TokenGatedContent(
    sessionManager: SessionManager,
    navController: NavController,
    content: @Composable (token: String) -> Unit,
) {
    // Starts true so the spinner, not the login redirect, shows until the stored session has been
    // read once.
    var tokenGateChecking by remember { mutableStateOf(true) }
    // Holds the token from the first session read. It is null both while checking and when no one
    // is logged in, so tokenGateChecking tells those two cases apart.
    var token by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        // Reads only the first emission each time this content enters composition, so a token
        // saved later does not re-run this check.
        val session = sessionManager.session.first()
        // A missing session and a session without a token both end as null here, which leads to
        // the login redirect.
        token = session?.token
        // Cleared only after token is set, so the redirect branch never runs before the token has
        // been tried.
        tokenGateChecking = false
    }

    val currentToken = token
    // Branch order matters: a found token wins, a finished check without one redirects, and only
    // an unfinished check shows the spinner.
    when {
        currentToken != null -> content(currentToken)
        !tokenGateChecking -> {
            // Navigation is a side effect, so it runs in an effect rather than directly during
            // composition.
            LaunchedEffect(Unit) {
                // Read when the effect starts, so it is the route of the screen then on top,
                // normally the gated one.
                val route = navController.currentBackStackEntry?.destination?.route
                navController.navigate("login") {
                    // Pops the gated screen itself, so Back from login does not reopen it and
                    // redirect again. With no current route, nothing is popped.
                    route?.let { popUpTo(it) { inclusive = true } }
                }
            }
        }
        else -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Tab navigation: pops up to the start destination, restores the tab's saved state and
 * avoids a duplicate copy when the tab is already on top.
 */
internal fun NavController.navigateToTab(route: String) {
    // Example: with list → account → edit_profile on the stack, navigateToTab("favorites") pops
    // account and edit_profile with their state saved and leaves list → favorites.
    navigate(route) {
        // Popping to the start destination keeps at most one tab above "list". With saveState and
        // restoreState, each tab returns with the state it had when the user left it.
        popUpTo(graph.findStartDestination().id) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * Root composable. A non-null pendingPropertyId opens that listing's detail once the host is
 * composed.
 */
@Composable
internal fun Melk365NavHost(
    sessionManager: SessionManager,
    settingsManager: SettingsManager,
    pendingPropertyId: Int? = null
) {
    // One controller for the whole host: the bottom bar handler, the routes and the rate-us
    // support action all navigate through it.
    val controller = rememberNavController()
    // Collected once into sessionState, which the token effects read and melk365Routes receives,
    // so the whole host works from one session value.
    val sessionFlow = sessionManager.session
    // Starts as null, so every token-keyed effect below skips its work until the session's first
    // value arrives.
    val sessionState = sessionFlow.collectAsState(initial = null)
    // Back-stack entry as state, so every navigation recomposes the host and updates the bottom
    // bar and the rate-us check.
    val navBackStackEntry by controller.currentBackStackEntryAsState()
    // This is the destination's route pattern, compared below against plain strings such as
    // "list". A route with arguments yields its pattern, not the filled-in values.
    val currentRoute = navBackStackEntry?.destination?.route

    // Bottom bar only shows on these routes; every other screen is full-screen.
    val bottomBarRoutes = setOf("list", "favorites", "messages", "account")

    // Refresh user info (avatar/name) whenever the login token changes.
    val authRepository = remember { AuthRepository() }

    val context = LocalContext.current

    // When opened with a pending property id, go straight to that listing's page.
    LaunchedEffect(pendingPropertyId) {
        // Runs again only when the id changes. The detail page is pushed on top of the start
        // destination, so Back returns to the list.
        pendingPropertyId?.let { controller.navigate(Routes.detail(it)) }
    }

    // Install referral: once a login token is available, claim any pending referral
    // and show the returned message.
    LaunchedEffect(sessionState.value?.token) {
        // Keyed on the token, this reruns after each login and returns early after logout.
        val token = sessionState.value?.token ?: return@LaunchedEffect
        val message = InstallReferralClaimer.claimIfPending(context, token) ?: return@LaunchedEffect
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    // Rate-us prompt: record this app open, then ask only if the stored state allows it.
    var showRateUsDialog by remember { mutableStateOf(false) }
    // The open is recorded before the state is read, so the prompt decision already counts this
    // open. This runs once per composition of the host.
    LaunchedEffect(Unit) {
        settingsManager.recordAppOpen()
        // first() reads a single snapshot, so later changes to the stored state cannot raise the
        // dialog again.
        val state = settingsManager.rateUsState.first()
        // The dialog flag is only ever set true here, and each dialog callback sets it false
        // again.
        if (shouldShowRateUsPrompt(state)) {
            showRateUsDialog = true
        }
    }

    // Saving the same token leaves the effect key unchanged, so this refresh does not retrigger
    // itself.
    LaunchedEffect(sessionState.value?.token) {
        val token = sessionState.value?.token ?: return@LaunchedEffect
        // On any result other than Success, nothing is saved and the stored profile stays as it
        // was.
        val result = authRepository.getMe(token)
        if (result is ApiResult.Success) {
            // Saves under the token that was sent, with the profile fields taken from the reply.
            sessionManager.save(
                token = token,
                displayName = result.data.displayName,
                phone = result.data.phone,
                avatarUrl = result.data.avatarUrl,
            )
        }
    }

    // When the connection comes back, refresh the stored user info.
    LaunchedEffect(Unit) {
        // The Ref stays null until the first emission, so an app that starts online does not
        // refresh. Only an offline-to-online change triggers getMe.
        ConnectivityObserver.isOnlineFlow(context)
            .collect(SessionSyncCollector(Ref.ObjectRef(), sessionState, authRepository, sessionManager))
    }

    // VPN detection: only a dismissible warning banner is shown; nothing is blocked.
    val isVpnActive by VpnObserver.isVpnActiveFlow(context).collectAsState(initial = false)
    // Kept as a MutableState object rather than a delegated var, so the same holder can be passed
    // to DismissVpnBannerAction.
    val vpnWarningDismissed = remember { mutableStateOf(false) }
    // Keyed on the VPN flag, so turning the VPN off does not reset the dismissal. Only a new
    // on-switch brings the banner back.
    LaunchedEffect(isVpnActive) {
        // Each time the VPN switches on again, resurface the warning.
        if (isVpnActive) vpnWarningDismissed.value = false
    }

    // The Scaffold's padding goes to the Column, so the content stays clear of the bottom bar when
    // it is shown.
    Scaffold(
        bottomBar = {
            if (currentRoute in bottomBarRoutes) {
                // "list" falls through to the else branch as LISTINGS.
                val current = when (currentRoute) {
                    "favorites" -> Melk365Tab.FAVORITES
                    "messages" -> Melk365Tab.MESSAGES
                    "account" -> Melk365Tab.ACCOUNT
                    else -> Melk365Tab.LISTINGS
                }
                Melk365BottomBar(
                    current = current,
                    onTabSelected = TabNavigationHandler(controller),
                )
            }
        }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // Warn about the VPN across every screen (login, list, details, sell…).
            if (isVpnActive && !vpnWarningDismissed.value) {
                // The banner is the Column's first child, so it pushes the NavHost down instead of
                // covering it; the NavHost's weight gives it all the remaining height.
                VpnWarningBanner(onDismiss = DismissVpnBannerAction(vpnWarningDismissed))
            }
            NavHost(
                navController = controller,
                startDestination = "list",
                modifier = Modifier.weight(1f),
                enterTransition = NavEnterTransition,
                exitTransition = NavExitFade,
                popEnterTransition = NavEnterFade,
                popExitTransition = NavExitTransition
            ) {
                melk365Routes(controller, sessionManager, sessionState, settingsManager)
            }
        }
    }

    // Rate-us dialog, shown only on the listing screen. The answer is stored in the host's scope:
    // the dialog's own would end with the dialog, before the write.
    val scope = rememberCoroutineScope()
    // If the prompt is due while another screen is on top, the flag stays true and the dialog
    // shows once the user returns to "list".
    if (showRateUsDialog && currentRoute == "list") {
        // Each callback clears the flag first, so the dialog closes at once, then stores the
        // answer in the host scope; the support callback also opens a new ticket screen.
        RateUsDialog(
            onRated = {
                showRateUsDialog = false
                scope.launch { markRateUsRated(settingsManager) }
            },
            onDeclined = {
                showRateUsDialog = false
                scope.launch { MarkRateUsDeclinedAction(settingsManager)() }
            },
            // "Later" and a tap outside: asked again after 14 days.
            onDismissed = {
                showRateUsDialog = false
                scope.launch { MarkRateUsPromptedAction(settingsManager)() }
            },
            // Support: open a new support ticket.
            onOpenSupport = {
                showRateUsDialog = false
                scope.launch { MarkRateUsDeclinedAgainAction(settingsManager)() }
                controller.navigate("support_tickets/new")
            },
        )
    }
}
