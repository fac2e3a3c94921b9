/*
 * Turns a no-argument card click into a frequency change request with the value "instant".
 */
package com.welrenia.sahandafzar.ui.savedsearch

internal class SelectCardInstant(
                private val onFrequencyChange: (String) -> Unit,
            ) : () -> Unit {
                override fun invoke() {
                    onFrequencyChange("instant")
                }
            }
