/*
 * Fills the subject dropdown with one item per subject, in list order; choosing an item writes
 * that subject and closes the menu through the shared states.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class SubjectDropdownMenuContent(
    private val subjects: List<String>,
    private val subjectState: MutableState<String>,
    private val subjectExpandedState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        dropdownMenuScope: ColumnScope
    ) {
        for (s in subjects) {
            DropdownMenuItem(
                text = { SubjectMenuItemLabel(s)() },
                onClick = remember(s) {
                    SubjectMenuItemClick(
                        s,
                        subjectState,
                        subjectExpandedState
                    )
                }
            )
        }
    }
}
