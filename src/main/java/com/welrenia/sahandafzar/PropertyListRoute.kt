/*
 * Registers the "list" destination, which shows the property list screen and turns each of its
 * click callbacks into a navigation call. Detail and compare routes are built by Routes helpers
 * from the clicked id or ids. The referral action checks the shared session state and sends the
 * user to login instead when that state is null.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.session.UserSession
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.ui.list.PropertyListScreen

fun NavGraphBuilder.propertyListRoute(
    navController: NavHostController,
    sessionManager: SessionManager,
    settingsManager: SettingsManager,
    session: State<UserSession?>,
) {
    // Forward entry fades in over 250 ms while sliding in from one eighth of the width to the
    // right, e.g. 135 px on a 1080 px wide container. Returning to this screen slides it in from
    // the left by the same fraction. Leaving forward only fades out over 220 ms, while being
    // popped also slides right by an eighth.
    composable(
        route = "list",
        enterTransition = { fadeIn(tween(250, easing = FastOutSlowInEasing)) + slideInHorizontally(tween(250, easing = FastOutSlowInEasing)) { it / 8 } },
        exitTransition = { fadeOut(tween(220, easing = FastOutSlowInEasing)) },
        popEnterTransition = { fadeIn(tween(250, easing = FastOutSlowInEasing)) + slideInHorizontally(tween(250, easing = FastOutSlowInEasing)) { -it / 8 } },
        popExitTransition = { fadeOut(tween(220, easing = FastOutSlowInEasing)) + slideOutHorizontally(tween(220, easing = FastOutSlowInEasing)) { it / 8 } }
    ) {
        // Both managers are passed straight to the screen, but the session state is not; only the
        // referral callback reads it.
        PropertyListScreen(
            sessionManager = sessionManager,
            settingsManager = settingsManager,
            onPropertyClick = { id -> navController.navigate(Routes.detail(id)) },
            onAccountClick = NavigateToAccountAction(navController),
            onLoginRequested = { navController.navigate("login") },
            onMapClick = { navController.navigate("map") },
            onCompareClick = { ids -> navController.navigate(Routes.compare(ids)) },
            onReferralClick = {
                // The session is read when clicked, not when the screen is composed
                if (session.value == null) { navController.navigate("login") }
                else { navController.navigate("referral") }
            },
            onAiSuggestClick = { navController.navigate("ai_suggest") },
            onPropertySketchClick = { navController.navigate(Routes.propertySketch()) },
            onAerialPhotoClick = { navController.navigate(Routes.aerialPhoto()) },
        )
    }
}
