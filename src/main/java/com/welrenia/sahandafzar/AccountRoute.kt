/*
 * Builds the account tab's destination. AccountScreen gets the session and settings managers plus
 * one callback per menu entry, and most callbacks push a fixed route on the shared controller.
 * Four entries check sessionDelegate and send guests to "login". Two action objects also receive
 * sessionDelegate. Favorites goes through navigateToTab as a tab switch rather than a plain push.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.session.UserSession
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.ui.favorites.AccountScreen

/**
 * مقصد ناوبری صفحه حساب کاربری؛ بخش‌های نیازمند ورود، کاربر مهمان را به صفحه ورود می‌برند
 */
class AccountRoute(
    private val sessionManager: SessionManager,
    private val settingsManager: SettingsManager,
    private val navController: NavHostController,
    private val sessionDelegate: State<UserSession?>
) {
    /**
     * Runs each time the destination composes. The lambdas are rebuilt on every composition and
     * capture only navController and sessionDelegate.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Arguments are positional and must follow AccountScreen's parameter order. Swapping two
        // callbacks of the same type still compiles but wires them to the wrong buttons.
        AccountScreen(
            sessionManager,
            settingsManager,
            NavigateToLoginAction(navController),
            { navController.navigate("my_properties") },
            { navController.navigate(Routes.wallet()) },
            { navController.navigateToTab("favorites") },
            {
                // Settings opens without a session check, unlike the four entries below.
                navController.navigate("settings")
            },
            {
                // The session is read when the tap happens, not at composition, so a login or
                // logout counts from the next tap. A null session sends the guest to login
                // instead.
                if (sessionDelegate.value == null) {
                    // A plain push: account and the rest of the stack stay under login, so Back
                    // from login returns here.
                    navController.navigate("login")
                } else {
                    navController.navigate("referral")
                }
            },
            {
                // Same guard as the referral entry, repeated in each of the four, so a change to
                // the guest rule has to be made in all of them.
                if (sessionDelegate.value == null) {
                    navController.navigate("login")
                } else {
                    navController.navigate("ad_network")
                }
            },
            {
                if (sessionDelegate.value == null) {
                    navController.navigate("login")
                } else {
                    navController.navigate("gift_code")
                }
            },
            {
                if (sessionDelegate.value == null) {
                    navController.navigate("login")
                } else {
                    // A guest who logs in must tap again to reach edit_profile; nothing here
                    // reopens it after login.
                    navController.navigate("edit_profile")
                }
            },
            NavigateToAppInfoAction(navController),
            NavigateToSupportTicketsAction(navController),
            NavigateToSecurityOrLoginAction(navController, sessionDelegate),
            NavigateToRentCalculatorAction(navController),
            NavigateToPropertySketchAction(navController),
            NavigateToAerialPhotoAction(navController),
            NavigateToSavedSearchOrLoginAction(navController, sessionDelegate),
            {
                // These last four entries open for guests too, with no session check.
                navController.navigate("site_reviews")
            },
            {
                // Pushed with default options above account, like the others, so Back lands on the
                // account tab again.
                navController.navigate("about_us")
            },
            {
                navController.navigate("area_suggest")
            },
            {
                navController.navigate("roadmap")
            },
        )
    }
}
