// Stand-in for an outside service: the SMS Retriever (Google Play services) can't be had here.
// It reads no messages and never calls onCode; the code is typed into the field instead.
package com.welrenia.sahandafzar.ui.auth

import android.content.Context

class SmsRetrieverManager(
    private val context: Context,
    private val onCode: (String) -> Unit
) {
    fun start() = Unit

    fun stop() = Unit
}
