package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Function-form lambda: open the submit-property flow (used as onAddProperty). */
internal class SubmitPropertyNav(
    private val navController: NavHostController,
) : () -> Unit {
    /**
     * This route is a literal, not from Routes; it must match the registered route.
     */
    override fun invoke() {
        navController.navigate("submit_property")
    }
}
