/*
 * Cycles the satellite imagery's maximum zoom through a fixed list of five levels, closes the
 * provider menu, and shows a snackbar naming the new level.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal fun SatelliteZoomNext(
    showProviderMenu: MutableState<Boolean>,
    satelliteMaxZoom: MutableState<Int>,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
) {
    showProviderMenu.value = false
    // چرخه‌ی زوم: ۲۰ → ۱۹ → ۱۸ → ۱۷ → ۱۶ → ۲۰
    val steps = listOf(20, 19, 18, 17, 16)
    val cur = satelliteMaxZoom.value
    // The next level wraps around the list. For example, 16 is at index 4, and (4+1)%5 = 0 gives
    // 20. A value not in steps has index -1, and (-1+1)%5 = 0, so it resets to 20.
    val next = steps[(steps.indexOf(cur) + 1) % steps.size]
    satelliteMaxZoom.value = next
    toast(
        scope,
        snackbarHostState,
        "وضوحِ تصویر: زوم $next — اگر نقشه خاکستری/خالی است عدد را کمتر کنید" +
            " (در روستاها معمولاً ۱۷ یا ۱۶)",
    )
}
