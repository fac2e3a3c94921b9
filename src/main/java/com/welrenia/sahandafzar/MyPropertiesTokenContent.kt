/*
 * Builds the property list screen for a token and wires each of its actions to a controller-bound
 * callback: back pops the stack, add opens submission, and view, edit and stats navigate with the
 * chosen property id.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.welrenia.sahandafzar.ui.myproperties.MyPropertiesScreen

/** Function-form lambda: render [MyPropertiesScreen] for the given token. */
internal class MyPropertiesTokenContent(
    private val navController: NavHostController,
) : @Composable (String) -> Unit {
    @Composable
    override fun invoke(token: String) {
        MyPropertiesScreen(
            token = token,
            onBack = MyPropertiesBack(navController),
            onAddProperty = SubmitPropertyNav(navController),
            onViewDetail = PropertyDetailNav(navController),
            onEditProperty = EditPropertyNav(navController),
            onViewStats = PropertyStatsNav(navController),
        )
    }
}
