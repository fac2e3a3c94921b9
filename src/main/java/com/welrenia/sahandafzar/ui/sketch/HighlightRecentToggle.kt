/*
 * Handles the menu action that flips the recent-edits highlight. It closes the provider menu,
 * inverts highlightRecent, and then shows a snackbar through toast whose text matches the new
 * state.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal fun HighlightRecentToggle(
    showProviderMenu: MutableState<Boolean>,
    highlightRecent: MutableState<Boolean>,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
) {
    showProviderMenu.value = false
    // The value is flipped before toast runs, so the message is chosen from the updated state and
    // not from the old one.
    highlightRecent.value = !highlightRecent.value
    toast(
        scope,
        snackbarHostState,
        if (highlightRecent.value)
            "ساختمان/دیواری که در یک سالِ اخیر در OSM ثبت یا ویرایش شده سبز نشان داده می‌شود؛" +
                " این‌ها ممکن است هنوز در تصویرِ ماهواره نباشند"
        else "نمایشِ تغییراتِ اخیر خاموش شد",
    )
}
