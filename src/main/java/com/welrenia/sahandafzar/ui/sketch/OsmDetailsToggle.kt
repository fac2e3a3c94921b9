/*
 * Handles the menu action that turns the OSM building-and-wall layer on or off. It closes the
 * provider menu, flips showOsmDetails, and shows a snackbar that matches the new state.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal fun OsmDetailsToggle(
    showProviderMenu: MutableState<Boolean>,
    showOsmDetails: MutableState<Boolean>,
    osmDetails: MutableState<OsmDetails?>,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
) {
    showProviderMenu.value = false
    showOsmDetails.value = !showOsmDetails.value
    // Turning the layer off also sets osmDetails to null. Turning it on leaves osmDetails as it
    // is.
    if (!showOsmDetails.value) osmDetails.value = null
    toast(
        scope,
        snackbarHostState,
        if (showOsmDetails.value)
            "ساختمان‌ها (آبی) و دیوارها (نارنجی) را از OSM می‌کشد؛ از زوم ۱۸ به بالا، فقط جاهایی که در OSM ثبت شده"
        else "لایه‌ی ساختمان و دیوارِ OSM خاموش شد",
    )
}
