package com.welrenia.sahandafzar

import android.widget.Toast
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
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
import androidx.navigation.compose.composable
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Shows [content] only when a login token is stored. A spinner is shown while the
 * session is being read; without a token the user is sent to the login screen.
 */
@Composable
private fun TokenGatedContent(
    manager: SessionManager,
    controller: NavController,
    content: @Composable (token: String) -> Unit,
) {
    // Starts true so the spinner, not the login redirect, shows until the stored session has been
    // read once.
    var tokenGateChecking by remember { mutableStateOf(true) }
    var token by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        // Reads only the first emission each time this content enters composition, so a token
        // saved later does not re-run this check.
        val session = manager.session.first()
        token = session?.token
        tokenGateChecking = false
    }

    val currentToken = token
    when {
        currentToken != null -> content(currentToken)
        !tokenGateChecking -> {
            // Navigation is a side effect, so it runs in an effect rather than directly during
            // composition.
            LaunchedEffect(Unit) {
                val route = controller.currentBackStackEntry?.destination?.route
                controller.navigate("login") {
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
private fun NavController.navigateToTab(route: String) {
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

@Composable
private fun Melk365NavHost(
    manager: SessionManager,
    settingsManager: SettingsManager,
    pendingPropertyId: Int? = null
) {
    val controller = rememberNavController()
    val sessionFlow = manager.session
    // Starts as null, so every token-keyed effect below skips its work until the session's first
    // value arrives.
    val sessionState = sessionFlow.collectAsState(initial = null)
    val navBackStackEntry by controller.currentBackStackEntryAsState()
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
        val state = settingsManager.rateUsState.first()
        if (state.shouldShowRateUsPrompt()) {
            showRateUsDialog = true
        }
    }

    // Saving the same token leaves the effect key unchanged, so this refresh does not retrigger
    // itself.
    LaunchedEffect(sessionState.value?.token) {
        val token = sessionState.value?.token ?: return@LaunchedEffect
        val result = authRepository.getMe(token)
        if (result is ApiResult.Success) {
            manager.save(
                token = token,
                displayName = result.data.displayName,
                phone = result.data.phone,
                avatarUrl = result.data.avatarUrl,
            )
        }
    }

    // When the connection comes back, refresh the stored user info.
    LaunchedEffect(Unit) {
        // Stays null until the first emission, so an app that starts online does not refresh. Only
        // an offline-to-online change triggers getMe.
        var wasOnline: Boolean? = null
        ConnectivityObserver.isOnlineFlow(context).collect { online ->
            val token = sessionState.value?.token
            if (online && wasOnline == false && token != null) {
                val result = authRepository.getMe(token)
                if (result is ApiResult.Success) {
                    manager.save(
                        token = token,
                        displayName = result.data.displayName,
                        phone = result.data.phone,
                        avatarUrl = result.data.avatarUrl,
                    )
                }
            }
            // Updated after the check so the next emission is compared with this one.
            wasOnline = online
        }
    }

    // VPN detection: only a dismissible warning banner is shown; nothing is blocked.
    val isVpnActive by VpnObserver.isVpnActiveFlow(context).collectAsState(initial = false)
    var vpnWarningDismissed by remember { mutableStateOf(false) }
    // Keyed on the VPN flag, so turning the VPN off does not reset the dismissal. Only a new
    // on-switch brings the banner back.
    LaunchedEffect(isVpnActive) {
        // Each time the VPN switches on again, resurface the warning.
        if (isVpnActive) vpnWarningDismissed = false
    }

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
                    onTabSelected = { tab ->
                        val target = when (tab) {
                            Melk365Tab.LISTINGS -> "list"
                            Melk365Tab.FAVORITES -> "favorites"
                            Melk365Tab.MESSAGES -> "messages"
                            Melk365Tab.ACCOUNT -> "account"
                        }
                        controller.navigateToTab(target)
                    },
                )
            }
        }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // Warn about the VPN across every screen (login, list, details, sell…).
            VpnWarningBanner(
                visible = isVpnActive && !vpnWarningDismissed,
                onDismiss = { vpnWarningDismissed = true },
            )
            NavHost(
                navController = controller,
                startDestination = "list",
                modifier = Modifier.weight(1f),
                enterTransition = { fadeIn() },
                exitTransition = { fadeOut() },
                popEnterTransition = { fadeIn() },
                popExitTransition = { fadeOut() }
            ) {
                composable("login") {
                    // Leaves at once when a token is already stored, for example when this route
                    // is reached while logged in.
                    LaunchedEffect(Unit) {
                        if (sessionState.value?.token != null) {
                            controller.popBackStack()
                        }
                    }

                    LoginScreen(
                        onLoginSuccess = { token, displayName, phone, avatarUrl ->
                            CoroutineScope(Dispatchers.IO).launch {
                                manager.save(token, displayName, phone, avatarUrl)
                            }
                            controller.popBackStack()
                        },
                        onClose = { controller.popBackStack() },
                    )
                }

                composable("register") {
                    RegisterScreen(onClose = { controller.popBackStack() })
                }

                composable("phone_verification") {
                    val session = sessionState.value
                    PhoneVerificationScreen(
                        session = session,
                        onVerified = { controller.popBackStack() },
                        onClose = { controller.popBackStack() },
                    )
                }

                composable("list") {
                    PropertyListScreen(
                        manager = manager,
                        onItemClick = { id -> controller.navigate(Routes.detail(id)) },
                        onLoginClick = { controller.navigate("login") },
                        onAccountClick = { controller.navigateToTab("account") }
                    )
                }

                composable(Routes.property_detail) { backStackEntry ->
                    val id = backStackEntry.arguments?.getString("id")?.toIntOrNull() ?: return@composable
                    PropertyDetailScreen(
                        propertyId = id,
                        manager = manager,
                        onBack = { controller.popBackStack() },
                        onLoginClick = { controller.navigate("login") }
                    )
                }

                composable("account") {
                    AccountScreen(
                        sessionManager = manager,
                        settingsManager = settingsManager,
                        onLoginClick = { controller.navigate("login") },
                        onLogoutClick = { controller.navigate("login") },
                        onPropertyClick = { controller.navigate(Routes.detail(it)) },
                        onNavigateToSubscription = { controller.navigate("subscription") },
                        onNavigateToModerationInbox = { controller.navigate("moderation_inbox") },
                        onNavigateToRequestsHub = { controller.navigate("requests_hub") },
                    )
                }

                composable("subscription") {
                    SubscriptionScreen(
                        sessionManager = manager,
                        onBack = { controller.popBackStack() }
                    )
                }

                // Messages: requires a login token.
                composable("messages") {
                    // currentUserId can be null while the session is loading, even though the
                    // token is already known here.
                    TokenGatedContent(manager = manager, controller = controller) { token ->
                        MessagesScreen(
                            token = token,
                            currentUserId = sessionState.value?.userId,
                            onOpenThread = { propertyId, threadId -> 
                                controller.navigate(Routes.chatThread(propertyId, threadId)) 
                            }
                        )
                    }
                }

                // Chat thread: property_id and thread_id are required, user_id and subject are optional.
                composable(Routes.chat_thread) { backStackEntry ->
                    val propertyId = backStackEntry.arguments?.getString("property_id")?.toIntOrNull() ?: return@composable
                    // Both ids are required. If either is missing or non-numeric, nothing is
                    // rendered. The user id is optional and may be null.
                    val threadId = backStackEntry.arguments?.getString("thread_id")?.toIntOrNull() ?: return@composable
                    val counterpartId = backStackEntry.arguments?.getString("user_id")?.toIntOrNull()
                    val subject = backStackEntry.arguments?.getString("subject")
                    ChatRoomScreen(
                        propertyId = propertyId,
                        threadId = threadId,
                        counterpartId = counterpartId,
                        subject = subject,
                        currentUserId = sessionState.value?.userId,
                        onBack = { controller.popBackStack() },
                        onLoginClick = { controller.navigate("login") }
                    )
                }

                // Requests hub: requires a login token.
                composable("requests_hub") {
                    TokenGatedContent(manager = manager, controller = controller) { token ->
                        RequestsHubScreen(
                            token = token,
                            onBack = { controller.popBackStack() },
                            onOpenProperty = { id -> controller.navigate(Routes.detail(id)) },
                            onOpenSupportTickets = { controller.navigate("support_tickets") },
                        )
                    }
                }

                // Moderation inbox: requires a login token.
                composable("moderation_inbox") {
                    TokenGatedContent(manager = manager, controller = controller) { token ->
                        ModerationInboxScreen(
                            token = token,
                            onBack = { controller.popBackStack() },
                        )
                    }
                }

                // Support tickets list and support conversation.
                composable(Routes.support_tickets) {
                    SupportTicketsScreen(
                        sessionManager = manager,
                        onBack = { controller.popBackStack() },
                        onOpenChat = {sid ->
                            controller.navigate(Routes.supportChat(sid))
                        },
                    )
                }

                composable(Routes.support_tickets_new) {
                    // Remembered per back stack entry, so the draft survives recomposition but
                    // starts fresh on each visit to this route.
                    val creationStore = remember { SupportTicketCreationStore() }
                    SupportTicketsScreen(
                        sessionManager = manager,
                        createMode = true,
                        creationStore = creationStore,
                        onBack = { controller.popBackStack() },
                        onOpenChat = { sid ->
                            controller.popBackStack()
                            controller.navigate(Routes.supportChat(sid))
                        },
                    )
                }

                composable(Routes.support_chat) { backStackEntry ->
                    val supportId = backStackEntry.arguments?.getString("id") ?: return@composable
                    SupportChatScreen(
                        supportId = supportId,
                        sessionManager = manager,
                        currentUserId = sessionState.value?.userId,
                        onBack = { controller.popBackStack() },
                        onLoginClick = { controller.navigate("login") }
                    )
                }

                // Favorites: also token-gated.
                composable("favorites") {
                    TokenGatedContent(manager = manager, controller = controller) { token ->
                        FavoritesScreen(
                            sessionManager = manager,
                            token = token,
                            currentUserId = sessionState.value?.userId,
                            onPropertyClick = { id -> controller.navigate(Routes.detail(id)) },
                            onLoginClick = { controller.navigate("login") }
                        )
                    }
                }

                composable("profile") {
                    val context = LocalContext.current
                    EditProfileScreen(
                        sessionManager = manager,
                        settingsManager = settingsManager,
                        onBack = { controller.popBackStack() },
                        onLogout = {
                            CoroutineScope(Dispatchers.IO).launch {
                                // The clears run in a scope outliving this screen, so leaving at
                                // once does not stop them.
                                manager.clear()
                                InAppNotificationCenter.clear()
                                NotificationHistoryStore.clear(context)
                            }
                            controller.popBackStack("account", inclusive = false)
                        },
                        onNavigateToVerification = { controller.navigate("phone_verification") }
                    )
                }

                // Notification center.
                composable(Routes.notifications) {
                    // The token is not passed on. The gate only keeps logged-out users away from
                    // this screen.
                    TokenGatedContent(manager = manager, controller = controller) { _ ->
                        NotificationsScreen(
                            sessionManager = manager,
                            settingsManager = settingsManager,
                            onBack = { controller.popBackStack() },
                        )
                    }
                }

                composable(Routes.user_listings) { backStackEntry ->
                    val ownerId = backStackEntry.arguments?.getString("ownerId")?.toIntOrNull() ?: return@composable
                    // Fallback owner name used when the argument is absent.
                    val ownerName = backStackEntry.arguments?.getString("ownerName") ?: "ŸÖŸá‚ÄåŸÑ⁄©"
                    val ownerAvatar = backStackEntry.arguments?.getString("ownerAvatar")

                    UserListingsListScreen(
                        ownerId = ownerId,
                        ownerName = ownerName,
                        ownerAvatarUrl = ownerAvatar,
                        onBack = { controller.popBackStack() },
                        onListingClick = { id ->
                            controller.navigate(Routes.detail(id))
                        }
                    )
                }
            }
        }
    }

    // Rate-us dialog, shown only on the listing screen.
    if (showRateUsDialog && currentRoute == "list") {
        val scope = rememberCoroutineScope()
        RateUsDialog(
            onLater = {
                showRateUsDialog = false
                scope.launch { settingsManager.rateUsLater() }
            },
            onDismiss = {
                showRateUsDialog = false
                scope.launch { settingsManager.rateUsDismissed() }
            },
            onRate = {
                showRateUsDialog = false
                scope.launch { settingsManager.rateUsRated() }
            },
            // Support: open a new support ticket.
            onSupport = {
                showRateUsDialog = false
                scope.launch { settingsManager.rateUsRated() }
                controller.navigate("support_tickets/new")
            },
        )
    }
}
