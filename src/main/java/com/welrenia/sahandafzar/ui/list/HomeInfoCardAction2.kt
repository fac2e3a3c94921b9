/*
 * Holds a second private click action that does nothing, kept apart from the first.
 */
package com.welrenia.sahandafzar.ui.list

private val HomeInfoCardAction2 = {}
