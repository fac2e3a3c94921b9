/*
 * Navigates to the support_tickets list by literal route; PopUpToSupportTicketsAction later pops
 * back to this same route.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens one support-ticket list route. */
internal class NavigateToSupportTicketsAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("support_tickets")
    }
}
