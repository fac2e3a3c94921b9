/*
 * Draws the contact form's subject selector inside an ExposedDropdownMenuBox scope: a read-only
 * outlined field shows the current subject, and a DropdownMenu lists the subjects beneath it. The
 * chosen subject and the open/closed flag live in MutableStates owned by the caller. The trailing
 * icon, the dismiss handler and each item click all read and write those same two states.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.welrenia.sahandafzar.ui.common.Text

@OptIn(ExperimentalMaterial3Api::class)
internal class SubjectDropdownField(
    private val subjectState: MutableState<String>,
    private val subjectExpandedState: MutableState<Boolean>,
    private val subjects: List<String>
) {
    @Composable
    operator fun invoke(
        exposedDropdownMenuBoxScope: ExposedDropdownMenuBoxScope
    ) {
        val value = subjectState.value
        // menuAnchor exists only on the box scope, which is why the scope is passed in; it ties
        // the menu's position to this field.
        val modifier = with(exposedDropdownMenuBoxScope) {
            Modifier.menuAnchor().fillMaxWidth()
        }
        // Read-only field; the subject is picked from the dropdown menu
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = modifier,
            readOnly = true,
            label = { Text("موضوع") },
            trailingIcon = { SubjectFieldTrailingIcon(subjectExpandedState)() }
        )
        val expanded = subjectExpandedState.value
        // remember keeps one dismiss callback across recompositions instead of building a new
        // object on each pass.
        val onDismissRequest = remember { DismissSubjectDropdown(subjectExpandedState) }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismissRequest,
            content = {
                SubjectDropdownMenuContent(
                    subjects,
                    subjectState,
                    subjectExpandedState
                )(this)
            }
        )
    }
}
