/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.welrenia.sahandafzar.ui.area

internal object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(contentType: Any?): Nothing? = null
}
