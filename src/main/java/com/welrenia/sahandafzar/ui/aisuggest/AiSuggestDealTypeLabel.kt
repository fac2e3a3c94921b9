/*
 * Maps a deal type to its label for a slot expecting a (DealType) -> String.
 */
package com.welrenia.sahandafzar.ui.aisuggest

import com.welrenia.sahandafzar.ui.submit.DealType

internal object AiSuggestDealTypeLabel : (DealType) -> String {
    override fun invoke(it: com.welrenia.sahandafzar.ui.submit.DealType): String = it.label
}
