package com.welrenia.sahandafzar.ui.profile

// The phone number cannot be edited, so changes are ignored.
internal object IgnorePhoneChangeAction : (String) -> Unit {
    /**
     * Empty on purpose: the field keeps showing the session phone.
     */
    override fun invoke(it: String) {
    }
}
