/*
 * A reusable callback object that sets the applicant dialog flag to true when invoked.
 */
package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.runtime.MutableState

internal class ShowApplicantDialogAction(
    private val showApplicantDialog: MutableState<Boolean>,
) : (() -> Unit) {
    override fun invoke() { showApplicantDialog.value = true }
}
