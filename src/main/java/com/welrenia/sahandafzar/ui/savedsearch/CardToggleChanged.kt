/*
 * Adapts a Boolean toggle callback to a no-argument action, ignoring the new checked value.
 */
package com.welrenia.sahandafzar.ui.savedsearch

internal class CardToggleChanged(
                private val onToggle: () -> Unit,
            ) : (Boolean) -> Unit {
                override fun invoke(it: Boolean) {
                    onToggle()
                }
            }
