package com.welrenia.sahandafzar.ui.appinfo

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.welrenia.sahandafzar.ui.common.StoreRating

// Opens the rating page of the detected store, or shows the store picker when none was detected.
internal class OpenRatingOrPickerAction(private val detectedStore: StoreRating.Store?, private val context: Context, private val showStorePicker: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        if (detectedStore != null) {
            // openRating reports whether the store opened; on failure only a toast is shown, and
            // the picker is not offered.
            val opened = StoreRating.openRating(context, detectedStore)
            if (!opened) {
                Toast.makeText(context, "فروشگاه باز نشد؛ بعداً دوباره تلاش کنید.", Toast.LENGTH_SHORT).show()
            }
        } else {
            // No detected store, so the caller's picker flag is raised instead.
            showStorePicker.value = true
        }
    }
}
