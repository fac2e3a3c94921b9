/*
 * Keeps one application Context globally; call init before reading appContext, or the read throws.
 */
package com.welrenia.sahandafzar

import android.content.Context

object AppContextHolder {
    @Suppress("StaticFieldLeak")
    lateinit var appContext: Context
        private set

    fun init(context: Context) {
        // Keeping the application context avoids holding a passed Activity alive.
        appContext = context.applicationContext
    }
}
