package com.welrenia.sahandafzar.ui.common

import android.view.Window
import java.util.WeakHashMap

/** Tracks how many active secure screens are composed in each window so FLAG_SECURE is cleared
 *  only when the last one leaves. */
internal object SecureWindowCounter { val counts = WeakHashMap<Window, Int>() }
