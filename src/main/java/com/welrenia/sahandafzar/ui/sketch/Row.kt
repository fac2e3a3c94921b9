/*
 * Holds two label-and-value text pairs together in one record.
 */
package com.welrenia.sahandafzar.ui.sketch

data class Row(val label1: String, val value1: String, val label2: String, val value2: String)
