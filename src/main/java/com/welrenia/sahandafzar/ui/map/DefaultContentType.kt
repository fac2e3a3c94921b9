/*
 * Gives every lazy-list item a null content type, whatever the item.
 */
package com.welrenia.sahandafzar.ui.map

private object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
