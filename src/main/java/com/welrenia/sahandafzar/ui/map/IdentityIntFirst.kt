package com.welrenia.sahandafzar.ui.map

/** Returns the offset unchanged. */
private object IdentityIntFirst : (Int) -> Int {
    /**
     * Example: an offset of 24 stays 24, and negative values pass unchanged.
     */
    override fun invoke(value: Int): Int = value
}
