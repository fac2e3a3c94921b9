/*
 * Handles a tap on one subject item: it stores that subject, then closes the menu by clearing the
 * expanded flag.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.compose.runtime.MutableState

internal class SubjectMenuItemClick(
    private val s: String,
    private val subjectState: MutableState<String>,
    private val subjectExpandedState: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        subjectState.value = s
        subjectExpandedState.value = false
    }
}
