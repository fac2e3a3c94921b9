/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.welrenia.sahandafzar.ui.adnetwork

private val PublisherTabNullContentType: (Any?) -> Nothing? = { null }
