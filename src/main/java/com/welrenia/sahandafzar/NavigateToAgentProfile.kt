/*
 * Calls navigate with the route that Routes.agentProfile builds from the id it is given.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens an agent's profile. */
internal class NavigateToAgentProfile(private val navController: NavHostController) :
    (Int) -> Unit {
    override fun invoke(agentId: Int) {
        navController.navigate(Routes.agentProfile(agentId))
    }
}
