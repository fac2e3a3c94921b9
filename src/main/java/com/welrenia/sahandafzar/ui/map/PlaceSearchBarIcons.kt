/*
 * Keeps the search bar's clear icon as a single composable lambda, created once when the object is
 * first used.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object PlaceSearchBarIcons {
    /**
     * The string is the icon's content description, read by accessibility services.
     */
    internal val clearIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, "پاک\u200cکردن")
    }
}
