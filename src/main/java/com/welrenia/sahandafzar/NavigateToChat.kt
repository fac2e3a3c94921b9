package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens a chat conversation for a property. */
internal class NavigateToChat(
    private val navController: NavHostController,
    private val propertyId: Int,
) : () -> Unit {
    /**
     * propertyId is fixed when the object is built, so each property needs its own instance.
     */
    override fun invoke() {
        navController.navigate(Routes.chat(propertyId))
    }
}
