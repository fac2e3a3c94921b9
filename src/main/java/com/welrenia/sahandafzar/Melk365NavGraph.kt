package com.welrenia.sahandafzar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.data.session.UserSession
import com.welrenia.sahandafzar.data.settings.SettingsManager

/**
 * The whole route table; "list" is the start destination, so it is the first entry on a fresh back
 * stack.
 */
@Composable
private fun Melk365NavHost(
    navController: NavHostController,
    sessionManager: SessionManager,
    sessionState: State<UserSession>,
    settingsManager: SettingsManager
) {
    NavHost(
        navController = navController,
        startDestination = "list"
    ) {
        // Only "list" and "account" receive sessionState, so only these two screens get the
        // observable session directly.
        composable("list") { ListScreen(sessionManager, settingsManager, navController, sessionState) }
        composable("ai_suggest") { AiSuggestScreen(navController) }
        composable("map") { MapScreen(navController) }
        // lat and lng are parsed as floats and title fills a single path segment, so a title with
        // "/" or "?" must be encoded or the route won't match.
        composable(
            route = "location_map/{lat}/{lng}/{title}",
            arguments = listOf(
                navArgument("lat") { type = NavType.FloatType },
                navArgument("lng") { type = NavType.FloatType },
                navArgument("title") { type = NavType.StringType }
            )
        ) { LocationMapScreen(navController) }
        // All ids travel in one path segment as one string, so the caller packs them into a single
        // value.
        composable(
            route = "compare/{ids}",
            arguments = listOf(navArgument("ids") { type = NavType.StringType })
        ) { CompareScreen(navController) }
        composable("rent_calculator") { RentCalculatorScreen(navController) }
        // forListing is an optional query argument, so a bare "property_sketch" opens with it
        // false.
        composable(
            route = "property_sketch?forListing={forListing}",
            arguments = listOf(
                navArgument("forListing") {
                    type = NavType.BoolType
                    defaultValue = false
                }
            )
        ) { PropertySketchScreen(sessionManager, navController) }
        // Same optional flag as the sketch route: a bare "aerial_photo" means false.
        composable(
            route = "aerial_photo?forListing={forListing}",
            arguments = listOf(
                navArgument("forListing") {
                    type = NavType.BoolType
                    defaultValue = false
                }
            )
        ) { AerialPhotoScreen(sessionManager, navController) }
        composable("settings") { SettingsScreen(settingsManager, navController) }
        composable("legal/privacy") { PrivacyScreen(navController) }
        composable("legal/terms") { TermsScreen(navController) }
        composable(
            route = "detail/{propertyId}",
            arguments = listOf(navArgument("propertyId") { type = NavType.IntType })
        ) { DetailScreen(sessionManager, navController) }
        // propertyId is required; buyerId is optional and reads as 0 when the query part is
        // omitted.
        composable(
            route = "chat/{propertyId}?buyerId={buyerId}",
            arguments = listOf(
                navArgument("propertyId") { type = NavType.IntType },
                navArgument("buyerId") { type = NavType.IntType; defaultValue = 0 }
            )
        ) { ChatScreen(sessionManager, navController) }
        composable("support_tickets") { SupportTicketsScreen(sessionManager, navController) }
        // This literal route sits beside the {ticketId} pattern below, where ticketId must parse
        // as an Int.
        composable("support_tickets/new") { NewSupportTicketScreen(sessionManager, navController) }
        composable(
            route = "support_tickets/{ticketId}",
            arguments = listOf(navArgument("ticketId") { type = NavType.IntType })
        ) { SupportTicketScreen(sessionManager, navController) }
        composable("login") { LoginScreen(sessionManager, navController) }
        composable("account") { AccountScreen(sessionManager, settingsManager, navController, sessionState) }
        composable("security") { SecurityScreen(sessionManager, navController) }
        composable("app_info") { AppInfoScreen(navController) }
        composable("edit_profile") { EditProfileScreen(sessionManager, navController) }
        composable("my_properties") { MyPropertiesScreen(sessionManager, navController) }
        composable(
            route = "property_stats/{propertyId}",
            arguments = listOf(navArgument("propertyId") { type = NavType.IntType })
        ) { PropertyStatsScreen(sessionManager, navController) }
        composable("submit_property") { SubmitPropertyScreen(sessionManager, navController) }
        composable(
            route = "edit_property/{propertyId}",
            arguments = listOf(navArgument("propertyId") { type = NavType.IntType })
        ) { EditPropertyScreen(sessionManager, navController) }
        // reason is optional, so a bare "wallet" is also a valid route.
        composable(
            route = "wallet?reason={reason}",
            arguments = listOf(
                navArgument("reason") { type = NavType.StringType; defaultValue = "" }
            )
        ) { WalletScreen(sessionManager, navController) }
        composable("token_withdraw") { TokenWithdrawScreen(sessionManager, navController) }
        // Every query argument is optional: cityId and provinceId fall back to -1 and kind to
        // "city_peak", so a bare "area_analysis" works.
        composable(
            route = "area_analysis?cityId={cityId}&provinceId={provinceId}&kind={kind}",
            arguments = listOf(
                navArgument("cityId") { type = NavType.IntType; defaultValue = -1 },
                navArgument("provinceId") { type = NavType.IntType; defaultValue = -1 },
                navArgument("kind") { type = NavType.StringType; defaultValue = "city_peak" }
            )
        ) { AreaAnalysisScreen(navController) }
        composable(
            route = "agent_profile/{agentId}",
            arguments = listOf(navArgument("agentId") { type = NavType.IntType })
        ) { AgentProfileScreen(sessionManager, navController) }
        composable("referral") { ReferralScreen(sessionManager, navController) }
        composable("ad_network") { AdNetworkScreen(sessionManager, navController) }
        composable("token_transfer") { TokenTransferScreen(sessionManager, navController) }
        composable("gift_code") { GiftCodeScreen(sessionManager, navController) }
        composable("saved_search") { SavedSearchScreen(sessionManager, navController) }
        composable("site_reviews") { SiteReviewsScreen(sessionManager, navController) }
        composable("about_us") { AboutUsScreen(sessionManager, navController) }
        composable("area_suggest") { AreaSuggestScreen(navController) }
        composable("roadmap") { RoadmapScreen(navController) }
        composable("favorites") { FavoritesScreen(sessionManager, navController) }
        composable("messages") { MessagesScreen(sessionManager, navController) }
    }

}
