/*
 * Wraps FavoritesViewModel.logout as a plain callback for click handlers.
 */
package com.welrenia.sahandafzar.ui.favorites

internal class LogoutAction(
    private val receiver: FavoritesViewModel,
) : () -> Unit {
    /**
     * Logout is left entirely to the view model.
     */
    override fun invoke() = receiver.logout()

}
