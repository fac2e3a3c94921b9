package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Pops one support ticket detail route. */
internal class TicketDetailBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Pops one entry; after ticket creation this returns to the list.
        navController.popBackStack()
    }
}
