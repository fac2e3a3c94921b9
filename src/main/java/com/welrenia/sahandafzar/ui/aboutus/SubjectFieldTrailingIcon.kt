/*
 * Draws the dropdown arrow from the shared expanded flag, so the arrow follows whatever opens or
 * closes the menu.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** The subject field's arrow, pointing up while the menu is open. */
@OptIn(ExperimentalMaterial3Api::class)
internal class SubjectFieldTrailingIcon(
    private val subjectExpandedState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Reading the state here makes the icon recompose whenever the flag changes.
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = subjectExpandedState.value)
    }
}
