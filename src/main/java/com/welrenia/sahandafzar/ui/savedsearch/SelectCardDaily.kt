/*
 * Turns a no-argument card click into a frequency change request with the value "daily".
 */
package com.welrenia.sahandafzar.ui.savedsearch

internal class SelectCardDaily(
                private val onFrequencyChange: (String) -> Unit,
            ) : () -> Unit {
                override fun invoke() {
                    onFrequencyChange("daily")
                }
            }
