package com.welrenia.sahandafzar.ui.common

/** Tracks how many active secure screens are composed so FLAG_SECURE is cleared only
 *  when the last one leaves. */
internal object SecureWindowCounter { var count = 0 }
