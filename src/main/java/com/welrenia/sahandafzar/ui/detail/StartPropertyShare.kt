/*
 * Shows a short toast telling the user the share is being prepared, then suspends while the
 * property is shared.
 */
package com.welrenia.sahandafzar.ui.detail

import android.content.Context
import android.widget.Toast
import com.welrenia.sahandafzar.data.model.PropertyPost

internal suspend fun startPropertyShare(context: Context, property: PropertyPost) {
    Toast.makeText(context, "در حال آماده\u200cسازی تصویر اشتراک\u200cگذاری…", Toast.LENGTH_SHORT).show()

    shareProperty(context, property)
}
