/*
 * Holds the applicant's details as plain strings, each empty by default.
 */
package com.welrenia.sahandafzar.ui.aerial

/**
 * Personal details of the applicant.
 */
data class AerialApplicant(
    val name: String = "",
    val nationalCode: String = "",
    val phone: String = "",
    val address: String = "",
) {
    /**
     * Fields holding only whitespace also count as empty.
     */
    val isEmpty: Boolean get() = name.isBlank() && nationalCode.isBlank() && phone.isBlank() && address.isBlank()
}
