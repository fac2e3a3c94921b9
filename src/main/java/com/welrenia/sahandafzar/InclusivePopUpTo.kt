/*
 * Popping with this builder also removes the popUpTo target destination itself.
 */
package com.welrenia.sahandafzar

import androidx.navigation.PopUpToBuilder

internal object InclusivePopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
