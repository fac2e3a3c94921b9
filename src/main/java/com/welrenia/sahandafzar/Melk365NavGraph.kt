/*
 * Registers every app destination on a NavGraphBuilder by tying a route pattern, and its declared
 * arguments, to the content drawn for it. Most entries build a route object from the shared
 * NavHostController and managers and then invoke it with the content lambda's scope and back stack
 * entry. Others call a screen directly, or hand over a builder extension or content factory. All
 * navigation callbacks, such as PopBackStackAction and NavigateToLogin, wrap the same controller,
 * so every screen moves through one back stack. SessionManager, SettingsManager and the session
 * State are passed only to the routes that take them.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.session.UserSession
import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.ui.adnetwork.AdNetworkScreen
import com.welrenia.sahandafzar.ui.referral.ReferralScreen
import com.welrenia.sahandafzar.ui.wallet.TokenTransferScreen
import com.welrenia.sahandafzar.ui.wallet.TokenWithdrawScreen
import com.welrenia.sahandafzar.ui.wallet.WalletScreen
import com.welrenia.sahandafzar.ui.chat.MessagesScreen
import com.welrenia.sahandafzar.ui.compare.ComparePropertiesScreen
import com.welrenia.sahandafzar.ui.agent.AgentProfileScreen
import com.welrenia.sahandafzar.ui.area.AreaAnalysisScreen
import com.welrenia.sahandafzar.ui.map.PropertyLocationMapScreen

/**
 * The whole route table; "list" is the start destination, so it is the first entry on a fresh back
 * stack. Melk365NavHost builds its NavHost from it; each entry's body is the
 * route's piece class.
 */
internal fun NavGraphBuilder.melk365Routes(
    navController: NavHostController,
    sessionManager: SessionManager,
    sessionState: State<UserSession?>,
    settingsManager: SettingsManager
) {
        // Adds its route through a builder extension rather than one composable call here, and is
        // one of only two entries that receive sessionState (the account route is the other).
        propertyListRoute(navController, sessionManager, settingsManager, sessionState)
        // The route object is built anew on each composition of this entry and then called with
        // the AnimatedContentScope and the NavBackStackEntry.
        composable("map") { PropertyMapRoute(navController)(this, it) }
        composable(
            route = "compare/{ids}",
            arguments = listOf(navArgument("ids") { type = NavType.StringType })
        ) {
            // Bad ids are dropped silently: "3,7,x,12" gives [3, 7, 12]. A missing argument
            // becomes "", which splits to [""] and so yields an empty list.
            val ids = it.arguments?.getString("ids").orEmpty().split(',').mapNotNull { id -> id.toIntOrNull() }
            ComparePropertiesScreen(ids, PopBackStackAction(navController))
        }
        composable("favorites") { FavoritesRoute(sessionManager, navController)(this, it) }
        // Registers its own destination through a builder extension, like the property list and
        // sketch routes.
        rentDepositCalculatorRoute(navController)
        composable("ai_suggest") { AiSuggestDestination(navController)(this, it) }
        composable("area_suggest") { AreaSuggestRoute(navController)(this, it) }
        // The thread callback ignores its third value, and Routes.chat must produce a string that
        // matches the chat pattern declared below.
        composable("messages") {
            MessagesScreen(
                sessionManager,
                onOpenThread = { propertyId, buyerId, _ -> navController.navigate(Routes.chat(propertyId, buyerId)) },
                onLoginRequested = NavigateToLogin(navController),
            )
        }
        // propertyId is required; buyerId is optional and reads as -1 when the query part is
        // omitted.
        composable(
            route = "chat/{propertyId}?buyerId={buyerId}",
            arguments = listOf(
                navArgument("propertyId", IntNavArgument),
                navArgument("buyerId", IntWithDefaultNavArgument)
            )
        ) { TokenGatedDestination(sessionManager, navController)(this, it) }
        // Both "support_tickets/new" and "support_tickets/{ticketId}" share the same prefix, with
        // "new" as a literal segment.
        composable("support_tickets") { TicketListDestination(sessionManager, navController)(this, it) }
        composable("support_tickets/new") { NewTicketRoute(sessionManager, navController)(this, it) }
        composable(
            route = "support_tickets/{ticketId}",
            arguments = listOf(navArgument("ticketId", TicketIdArgumentType))
        ) { TicketDetailRoute(sessionManager, navController)(this, it) }
        composable("roadmap") { RoadmapRoute(navController)(this, it) }
        // Because reason defaults to an empty string, a plain "wallet" also matches; this body
        // never reads the argument.
        composable(
            route = "wallet?reason={reason}",
            arguments = listOf(
                navArgument("reason") { type = NavType.StringType; defaultValue = "" }
            )
        ) { WalletScreen(sessionManager, navController) }
        // These wallet-area screens take the managers and the controller directly, with no route
        // object around them.
        composable("token_withdraw") { TokenWithdrawScreen(sessionManager, navController) }
        composable("referral") { ReferralScreen(sessionManager, navController) }
        composable("ad_network") { AdNetworkScreen(sessionManager, navController) }
        composable("token_transfer") { TokenTransferScreen(sessionManager, navController) }
        // gift_code and saved_search use two separate route types, each built from the session and
        // the controller.
        composable("gift_code") { TokenGatedRoute50(sessionManager, navController)(this, it) }
        composable("my_properties") { MyPropertiesDestination(sessionManager, navController)(this, it) }
        composable(
            route = "property_stats/{propertyId}",
            arguments = listOf(navArgument("propertyId", PropertyIdArgument))
        ) { PropertyStatsDestination(sessionManager, navController)(this, it) }
        // The content is a lambda returned by a factory, passed as a named argument instead of a
        // trailing block; edit_property below does the same.
        composable("submit_property", content = newPropertyContent(sessionManager, navController))
        composable(
            route = "edit_property/{propertyId}",
            arguments = listOf(navArgument("propertyId", IntNavArgument)),
            content = editPropertyContent(sessionManager, navController)
        )
        composable("saved_search") { TokenGatedRoute51(sessionManager, navController)(this, it) }
        // Settings gets only the SettingsManager; the account route further down gets the session,
        // the settings and the observed session state together.
        composable("settings") { SettingsRoute(settingsManager, navController)(this, it) }
        composable("legal/privacy") { PrivacyPolicyRoute(navController)(this, it) }
        composable("legal/terms") { TermsRoute(navController)(this, it) }
        composable("login") { LoginRoute(sessionManager, navController)(this, it) }
        composable("account") { AccountRoute(sessionManager, settingsManager, navController, sessionState)(this, it) }
        composable("security") { SecurityRoute(sessionManager, navController)(this, it) }
        composable("app_info") { AppInfoDestination(navController)(this, it) }
        composable("edit_profile") { EditProfileDestination(sessionManager, navController)(this, it) }
        composable("site_reviews") { SiteReviewsRoute(sessionManager, navController)(this, it) }
        composable("about_us") { AboutUsRoute(sessionManager, navController)(this, it) }
        // Like the list and calculator routes, the sketch route adds its destination through an
        // extension.
        propertySketchRoute(navController, sessionManager)
        // forListing is an optional query argument, so plain "aerial_photo" matches as well.
        composable(
            route = "aerial_photo?forListing={forListing}",
            arguments = listOf(navArgument("forListing", BoolNavArgument))
        ) { AerialPhotoRoute(sessionManager, navController)(this, it) }
        composable(
            route = "detail/{propertyId}",
            arguments = listOf(navArgument("propertyId", IntNavArgument))
        ) { PropertyDetailDestination(sessionManager, navController)(this, it) }
        // lat, lng and title are all path segments, so a navigation string must supply all three.
        composable(
            route = "location_map/{lat}/{lng}/{title}",
            arguments = listOf(
                navArgument("lat") { type = NavType.FloatType },
                navArgument("lng") { type = NavType.FloatType },
                navArgument("title") { type = NavType.StringType }
            )
        ) {
            // Through the float's own text, so 35.754 stays 35.754 as a double.
            val args = it.arguments
            PropertyLocationMapScreen(
                args?.getFloat("lat").toString().toDouble(), args?.getFloat("lng").toString().toDouble(),
                args?.getString("title").orEmpty(), PopBackStackAction(navController)
            )
        }
        composable(
            route = "area_analysis?cityId={cityId}&provinceId={provinceId}&kind={kind}",
            arguments = listOf(
                navArgument("cityId", IntWithDefaultNavArgument),
                navArgument("provinceId", IntWithDefaultNavArgument),
                navArgument("kind") { type = NavType.StringType; defaultValue = "city_peak" }
            )
        ) {
            // The takeIf checks turn zero or negative ids into null, so an omitted id reaches the
            // screen as null. For example, cityId=12 with provinceId omitted gives (12, null,
            // "city_peak").
            val args = it.arguments
            // A blank kind also becomes null, while an omitted kind arrives as "city_peak".
            AreaAnalysisScreen(
                args?.getInt("cityId")?.takeIf { id -> id > 0 }, args?.getInt("provinceId")?.takeIf { id -> id > 0 },
                args?.getString("kind")?.takeIf { kind -> kind.isNotBlank() }, PopBackStackAction(navController)
            )
        }
        composable(
            route = "agent_profile/{agentId}",
            arguments = listOf(navArgument("agentId", IntNavArgument))
        ) {
            // If the argument bundle is null, agentId falls back to 0.
            AgentProfileScreen(
                it.arguments?.getInt("agentId") ?: 0, sessionManager, PopBackStackAction(navController),
                NavigateToDetail(navController), NavigateToLogin(navController)
            )
        }
}
