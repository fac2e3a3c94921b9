package com.welrenia.sahandafzar.ui.aerial

/**
 * Either the current imagery or one dated past release.
 */
sealed class AerialDate {
    data object Current : AerialDate()

    /** A past imagery release, identified by its date and release number. */
    data class Historical(val date: String, val release: Int) : AerialDate()
}
