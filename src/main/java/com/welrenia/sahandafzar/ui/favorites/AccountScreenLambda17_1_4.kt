package com.welrenia.sahandafzar.ui.favorites

internal class AccountScreenLambda17_1_4(
    private val receiver: FavoritesViewModel,
) : () -> Unit {
    /**
     * Logout is left entirely to the view model.
     */
    override fun invoke() = receiver.logout()

}
