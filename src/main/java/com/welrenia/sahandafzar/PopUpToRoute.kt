package com.welrenia.sahandafzar

import androidx.navigation.NavOptionsBuilder

// Pops the back stack up to and including the current route, if there is one.
private fun NavOptionsBuilder.popUpToRoute(currentRoute: String?) {
    // A null route leaves the options unchanged, so nothing is popped.
    val route = currentRoute ?: return
    popUpTo(route) { inclusive = true }
}
