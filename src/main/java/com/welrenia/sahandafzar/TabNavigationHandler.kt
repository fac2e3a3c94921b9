/*
 * Maps a bottom-bar tab to navigation. Four tabs go to their route through navigateToTab, SUBMIT
 * opens submit_property with a plain navigate call, and any other value does nothing.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

import com.welrenia.sahandafzar.ui.common.Melk365Tab

internal class TabNavigationHandler(private val navController: NavHostController) :
    (Melk365Tab) -> Unit {
    override fun invoke(tab: Melk365Tab) = when (tab) {
        Melk365Tab.LISTINGS -> navController.navigateToTab("list")
        Melk365Tab.FAVORITES -> navController.navigateToTab("favorites")
        Melk365Tab.MESSAGES -> navController.navigateToTab("messages")
        Melk365Tab.ACCOUNT -> navController.navigateToTab("account")
        Melk365Tab.SUBMIT -> navController.navigate("submit_property")
        else -> {}
    }
}
