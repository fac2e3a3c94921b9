/*
 * Shows the new-ticket form with the token passed in by the gate; back pops one entry, and the
 * created ticket's Int id goes to NavigateToTicketDetailAction to open its detail.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.ui.support.NewTicketScreen

/** Top-level new-ticket content builder after token gate. */
internal class NewTicketContent(
    private val navController: NavHostController,
) : @Composable (String) -> Unit {
    @Composable
    override fun invoke(token: String) {
        NewTicketScreen(
            token = token,
            onBack = PopBackStackAction(navController),
            onCreated = NavigateToTicketDetailAction(navController),
        )
    }
}
