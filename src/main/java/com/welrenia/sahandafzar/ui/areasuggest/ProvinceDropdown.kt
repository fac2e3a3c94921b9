/*
 * Renders a province picker as a read-only text field anchored to an exposed dropdown menu. The
 * field shows the selected province's name, and the menu offers a null all entry followed by every
 * province. Choosing one closes the menu and reports the id to the caller, which owns the
 * selection.
 */
package com.welrenia.sahandafzar.ui.areasuggest

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.welrenia.sahandafzar.ui.common.Text

/**
 * A read-only field that picks one of [provinces] (id to name) from a menu; the first entry, "all",
 * picks none (null).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ProvinceDropdown(
    provinces: List<Pair<Int, String>>,
    selectedProvinceId: Int?,
    onProvinceSelected: (Int?) -> Unit,
    label: String = "استان",
) {
    var expanded by remember { mutableStateOf(false) }
    val all = "همه"
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
        // Shows the name of the first province with a matching id; a null or unknown id shows the
        // all label, so id 9 absent from the list reads as all.
        OutlinedTextField(
            value = provinces.firstOrNull { it.first == selectedProvinceId }?.second ?: all,
            onValueChange = {},
            modifier = Modifier.menuAnchor().fillMaxWidth(),
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
        )
        // The all entry is prepended with a null id, so the menu has one more row than provinces,
        // even for an empty list.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            (listOf<Pair<Int?, String>>(null to all) + provinces).forEach { (id, name) ->
                DropdownMenuItem(
                    text = { Text(name) },
                    onClick = {
                        expanded = false
                        onProvinceSelected(id)
                    },
                )
            }
        }
    }
}
