/*
 * Writes each domain field edit into the state that the create click later reads.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.runtime.MutableState

internal class CreateZoneDomainSetter(
    private val domain: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        domain.value = value
    }
}
