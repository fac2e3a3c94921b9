/*
 * Adapts the favorite button to a no-argument click: a signed-out user is sent to login, otherwise
 * the given property's favorite state is toggled.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.runtime.State
import com.welrenia.sahandafzar.data.session.UserSession
import com.welrenia.sahandafzar.ui.favorites.FavoritesViewModel

internal class FavoriteToggleAction(
    private val onLoginRequested: () -> Unit,
    private val favoritesViewModel: FavoritesViewModel,
    private val propertyId: Int,
    private val session: State<UserSession?>,
) : () -> Unit {
    override fun invoke() {
        // The session is read when the click happens rather than when this object is built, so a
        // login after construction still reaches the toggle branch.
        if (session.value == null) onLoginRequested() else favoritesViewModel.toggleFavorite(propertyId)
    }
}
