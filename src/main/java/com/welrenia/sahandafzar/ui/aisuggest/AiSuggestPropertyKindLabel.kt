/*
 * Maps a property kind to its label for a (PropertyKind) -> String slot.
 */
package com.welrenia.sahandafzar.ui.aisuggest

import com.welrenia.sahandafzar.ui.submit.PropertyKind

internal object AiSuggestPropertyKindLabel : (PropertyKind) -> String {
    override fun invoke(it: com.welrenia.sahandafzar.ui.submit.PropertyKind): String = it.label
}
