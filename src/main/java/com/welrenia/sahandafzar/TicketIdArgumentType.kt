package com.welrenia.sahandafzar

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Declares the ticket-detail id argument as an integer. */
internal object TicketIdArgumentType : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        // Storing the id as an Int lets TicketDetailRoute read it with getInt.
        navArgument.type = NavType.IntType
    }
}
