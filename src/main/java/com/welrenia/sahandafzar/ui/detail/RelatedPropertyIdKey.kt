/*
 * Uses a related post's numeric id as its list key.
 */
package com.welrenia.sahandafzar.ui.detail

import com.welrenia.sahandafzar.data.model.PropertyPost

internal object RelatedPropertyIdKey : (PropertyPost) -> Int {
    override fun invoke(it: PropertyPost): Int = it.id
}
