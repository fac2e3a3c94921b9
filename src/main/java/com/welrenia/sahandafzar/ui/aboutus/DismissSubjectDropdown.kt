/*
 * Sets the shared expanded flag to false, which closes the subject menu and leaves the chosen
 * subject unchanged.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.compose.runtime.MutableState

/** Closes the subject menu and keeps the subject already chosen. */
internal class DismissSubjectDropdown(
    private val subjectExpandedState: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        subjectExpandedState.value = false
    }
}
