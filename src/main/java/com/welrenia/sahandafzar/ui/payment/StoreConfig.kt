package com.welrenia.sahandafzar.ui.payment

/**
 * Store-flavor switch: whether this build targets Cafe Bazaar in-app billing.
 * Always false in this build.
 */
object StoreConfig {
    /**
     * Constant false, so every isBazaar check takes the non-Bazaar path.
     */
    val isBazaar: Boolean
        get() = false
}
