/*
 * Binds a session manager and controller into a composable String callback that shows the profile
 * editor for a token, with back popping the stack.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.profile.EditProfileScreen

/** Function-form lambda: render [EditProfileScreen] for the given token. */
internal class EditProfileTokenContent(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) : @Composable (String) -> Unit {
    @Composable
    override fun invoke(token: String) {
        // Back is a new EditProfileBack on the same controller.
        EditProfileScreen(
            token = token,
            sessionManager = sessionManager,
            onBack = EditProfileBack(navController),
        )
    }
}
