/*
 * Hides the location picker by setting its shared visibility flag to false.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.MutableState

private fun closeLocationPicker(showLocationPicker: MutableState<Boolean>) {
    showLocationPicker.value = false
}
