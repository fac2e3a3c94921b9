/*
 * Null content type for lazy list items, so every item shares one type.
 */
package com.welrenia.sahandafzar.ui.detail

internal object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
